package com.dalredex.api.model.basic;

/**
 * Element of PrivateAccessRes; no member is read anywhere.
 */
public class PrivateAccessBean {
}
