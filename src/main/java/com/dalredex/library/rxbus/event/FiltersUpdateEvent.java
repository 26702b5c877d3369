package com.dalredex.library.rxbus.event;

/**
 *
 * FILTERS UPDATE EVENT
 */

public class FiltersUpdateEvent {

}
