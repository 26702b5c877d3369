package com.dalredex.api.model;

/**
 * Image server entry of SystemSettingsBean; no member is read anywhere.
 */
public class ImageSeverBean {
}
