// Stand-in for the Bukkit API (no registry serves it): the type of a value stored in a data container.
package org.bukkit.persistence;

public interface PersistentDataType<T, Z> {
	PersistentDataType<Double, Double> DOUBLE = () -> Double.class;

	Class<Z> getComplexType();
}
