/*
 * Checks the rules that the features depend on: bad configured values fall back to their defaults
 * with a console warning, enchantment values are computed from the stored base, sweeps and sprints
 * get no critical bonus, and protection cuts stop at zero rather than healing.
 */
package mc.balzarian.superiorpvp;

import static java.util.Arrays.asList;
import static java.util.Collections.singletonMap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;
import org.junit.Test;

import standin.Entities;

/**
 * The rules that the jobs rest on: configured values, enchantment maths, critical hits and reductions.
 */
public class RulesTest extends PluginTest {
	@Test
	public void badConfigValuesFallBackToTheirDefaultsWithAWarning() throws Exception {
		// Each bad value is of a different kind: text where a number belongs, a negative, a zero,
		// a defence of 150, a zero probability and an empty name.
		start("Weapon:\n  Iron: nine\n  Stone: -2.0\n  Diamond: 0.0\nArmor:\n  Iron:\n    Defence: 150.0\n"
				+ "    Probability:\n      Helmet: 0\nAttribute:\n  Name:\n    Attack: ''\n");
		assertEquals(asList("Attack Damage: 6.0"), lore(server.craft(Material.IRON_SWORD)));
		assertEquals(asList("Attack Damage: 5.0"), lore(server.craft(Material.STONE_SWORD)));
		assertEquals(asList("Attack Damage: 7.0"), lore(server.craft(Material.DIAMOND_SWORD)));
		assertEquals(asList("Defence: 10.0%"), lore(server.craft(Material.IRON_CHESTPLATE)));
		// A value that isn't a number gets its own wording, 'Could not find value', and this check
		// includes its colours.
		assertTrue(server.console.contains(ChatColor.YELLOW + "[SuperiorPvp] " + ChatColor.RED
				+ "Could not find value for Iron Sword, set to default value!"));
		List<String> console = new ArrayList<>();
		// The other warnings are matched with colours stripped.
		server.console.forEach(line -> console.add(ChatColor.stripColor(line)));
		for (String warning : asList("Invalid value for Stone Sword", "Invalid value for Diamond Sword",
				"Value out of range for Defence of Iron Armor", "Invalid value for Probability of Iron Helmet",
				"Invalid name for Attack Damage Name")) {
			assertTrue(warning, console.contains("[SuperiorPvp] " + warning + ", set to default value!"));
		}
	}

	@Test
	public void enchantmentsAreComputedFromTheStoredDefault() {
		ItemStack once = server.anvil(server.craft(Material.IRON_SWORD), singletonMap(Enchantment.DAMAGE_ALL, 3));
		// A second Sharpness 3 through the anvil gives the same 7.45 as one does, so the value is
		// computed from the stored base and not compounded.
		ItemStack twice = server.anvil(once, singletonMap(Enchantment.DAMAGE_ALL, 3));
		assertEquals(asList("Attack Damage: 7.45"), lore(twice));
		ItemStack chestplate = server.craft(Material.IRON_CHESTPLATE);
		assertEquals(asList("Defence: 11.63%"), lore(server.anvil(chestplate, singletonMap(Enchantment.PROTECTION_ENVIRONMENTAL, 1))));
		// At level 100 the shown defence is 33.32%, and the stored 'defence' ends up below
		// 'defence_difference'.
		ItemStack high = server.anvil(chestplate, singletonMap(Enchantment.PROTECTION_ENVIRONMENTAL, 100));
		assertEquals(asList("Defence: 33.32%"), lore(high));
		assertTrue(stored(high, "defence") < stored(high, "defence_difference"));
	}

	@Test
	public void sweepsAndSprintsNeverGetTheCriticalBonus() {
		player.getInventory().setItem(0, enchanted(server.craft(Material.IRON_SWORD), Enchantment.SWEEPING_EDGE, 2));
		player.onGround = false;
		player.velocity = new Vector(0, -0.5, 0);
		Entities.Mob swept = new Entities.Mob();
		// A sweep gets no critical bonus, even while falling: the swept mob loses 6 × 0.67 = 4.02.
		server.attack(player, swept, DamageCause.ENTITY_SWEEP_ATTACK, 1);
		assertEquals(20 - 6 * 0.67, swept.getHealth(), 1e-9);
		// Sprinting while falling also loses the bonus, so the plain 6 is dealt and 14 remains.
		player.sprinting = true;
		Entities.Mob hit = new Entities.Mob();
		server.attack(player, hit, DamageCause.ENTITY_ATTACK, 1);
		assertEquals(14, hit.getHealth(), 0);
	}

	@Test
	public void protectionReductionsStopAtZero() {
		// At 0.1875 a level, Fall Protection 6 would cut more than the whole hit. These boots
		// aren't crafted, so no armour applies, and the damage stops at 0 instead of healing.
		player.getInventory().setItem(36, enchanted(new ItemStack(Material.IRON_BOOTS), Enchantment.PROTECTION_FALL, 6));
		server.damage(player, DamageCause.FALL, 10);
		assertEquals(20, player.getHealth(), 0);
	}
}
