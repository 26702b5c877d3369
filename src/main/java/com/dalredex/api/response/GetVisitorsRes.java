/*
 * Response wrapper whose result field carries a list of VisitorBean entries, alongside whatever
 * BaseRes holds.
 */
package com.dalredex.api.response;

import com.dalredex.api.model.VisitorBean;

import java.util.List;

public class GetVisitorsRes extends BaseRes {
    private List<VisitorBean> result;

    public List<VisitorBean> getResult() {
        return result;
    }

    public void setResult(List<VisitorBean> result) {
        this.result = result;
    }
}
