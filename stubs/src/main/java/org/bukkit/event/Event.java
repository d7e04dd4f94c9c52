// Stand-in for the Paper server API: what the server fires at listeners; a cancelled one is not carried out.
package org.bukkit.event;

public abstract class Event {
    protected boolean cancelled;

    public boolean isCancelled() { return cancelled; }
}
