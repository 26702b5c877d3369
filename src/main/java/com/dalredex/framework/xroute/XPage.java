package com.dalredex.framework.xroute;

/**
 * One route entry, parsed by Gson from the Mapping tables: type is "activity", "fragment" or
 * "class".
 */
public class XPage {
    public String type;
    public String nameAlias;
    public String packageName;
    public String simpleName;

    public XPage() {
    }
}
