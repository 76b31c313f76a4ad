/*
 * Lets an event state a Priority; the event queue treats LOWEST ones apart when timing its first
 * event.
 */
package com.torrazo.richclient.events;

import com.torrazo.util.Priority;

public interface PrioritizedEvent
{
	Priority getPriority();
}
