// Stand-in for a server's item meta (no server can be had here): lore, flags and a data container, copied whole.
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

/**
 * Keeps lore, flags and stored values; lore lists and clone copy them, so copies share nothing.
 * Data.set ignores its type argument and stores the value as given, unlike Bukkit, which converts
 * it through the type.
 */
public class Meta implements ItemMeta, Cloneable {
	private List<String> lore;
	private Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
	private Data data = new Data();

	@Override
	public PersistentDataContainer getPersistentDataContainer() {
		return data;
	}

	@Override
	public List<String> getLore() {
		return lore == null ? null : new ArrayList<>(lore);
	}

	@Override
	public void setLore(List<String> lore) {
		this.lore = lore == null ? null : new ArrayList<>(lore);
	}

	@Override
	public void addItemFlags(ItemFlag... itemFlags) {
		Collections.addAll(flags, itemFlags);
	}

	@Override
	public boolean hasItemFlag(ItemFlag flag) {
		return flags.contains(flag);
	}

	@Override
	public Meta clone() {
		Meta copy = new Meta();
		copy.setLore(lore);
		copy.flags = EnumSet.copyOf(flags);
		copy.data.values.putAll(data.values);
		return copy;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof Meta && Objects.equals(lore, ((Meta) other).lore) && flags.equals(((Meta) other).flags)
				&& data.values.equals(((Meta) other).data.values);
	}

	@Override
	public int hashCode() {
		return Objects.hash(lore, flags, data.values);
	}

	private static class Data implements PersistentDataContainer {
		private final Map<NamespacedKey, Object> values = new HashMap<>();

		@Override
		public <T, Z> void set(NamespacedKey key, PersistentDataType<T, Z> type, Z value) {
			values.put(key, value);
		}

		@Override
		public <T, Z> boolean has(NamespacedKey key, PersistentDataType<T, Z> type) {
			return type.getComplexType().isInstance(values.get(key));
		}

		@Override
		public <T, Z> Z get(NamespacedKey key, PersistentDataType<T, Z> type) {
			return has(key, type) ? type.getComplexType().cast(values.get(key)) : null;
		}
	}
}
