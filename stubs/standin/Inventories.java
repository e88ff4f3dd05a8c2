// Stand-in for a server's inventories (no server can be had here): slots that keep copies of what is put in.
package standin;

import org.bukkit.Material;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public final class Inventories {
	private Inventories() {
	}

	public static class Slots implements Inventory {
		private final ItemStack[] items;

		Slots(int size) {
			items = new ItemStack[size];
		}

		@Override
		public int getSize() {
			return items.length;
		}

		@Override
		public ItemStack getItem(int index) {
			return items[index];
		}

		@Override
		public void setItem(int index, ItemStack item) {
			items[index] = item == null ? null : item.clone();
		}
	}

	/**
	 * 41 slots: 0 to 8 the hotbar, 0 in the main hand; 9 to 35 the rest; 36 to 39 boots, leggings,
	 * chestplate and helmet; 40 the off hand.
	 */
	public static class PlayerSlots extends Slots implements PlayerInventory {
		PlayerSlots() {
			super(41);
		}

		@Override
		public ItemStack getItemInMainHand() {
			return getItem(0) == null ? new ItemStack(Material.AIR) : getItem(0);
		}

		@Override
		public ItemStack getBoots() {
			return getItem(36);
		}

		@Override
		public ItemStack getLeggings() {
			return getItem(37);
		}

		@Override
		public ItemStack getChestplate() {
			return getItem(38);
		}

		@Override
		public ItemStack getHelmet() {
			return getItem(39);
		}
	}

	/**
	 * Slot 0 is the result, 1 to 9 the grid.
	 */
	public static class CraftingSlots extends Slots implements CraftingInventory {
		CraftingSlots() {
			super(10);
		}

		@Override
		public ItemStack getResult() {
			return getItem(0);
		}

		@Override
		public void setResult(ItemStack newResult) {
			setItem(0, newResult);
		}
	}
}
