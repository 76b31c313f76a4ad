/*
 * One flag, active at start; pause clears it and setActive sets it either way.
 */
package com.torrazo.unipaas.gui.low;

/**
 * Keeps whether the GUI's events pass.
 */
public class EventFilter
{
	private boolean active = true;

	public void pause()
	{
		active = false;
	}

	public void setActive(boolean active)
	{
		this.active = active;
	}

	public boolean isActive()
	{
		return active;
	}
}
