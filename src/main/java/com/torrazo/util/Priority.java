/*
 * Event priority levels; WaitableEventQueueTest shows LOWEST events ignored for the first-event
 * time.
 */
package com.torrazo.util;

public enum Priority
{
	LOWEST, LOW
}
