// Stand-in for the Paper server API: anything in a world that can deal or take damage.
package org.bukkit.entity;

public interface Entity {
}
