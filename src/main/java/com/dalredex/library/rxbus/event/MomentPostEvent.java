/*
 * Empty BaseEvent with no fields; receivers can match only on its type.
 */
package com.dalredex.library.rxbus.event;

public class MomentPostEvent implements BaseEvent {

}
