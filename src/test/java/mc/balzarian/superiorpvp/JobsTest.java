/*
 * Drives each feature of the plug-in end to end: every test acts through `server` (crafting,
 * anvils, enchanting, attacks, plain damage, deaths, commands, ticks) and then checks the lore,
 * stored values, health, messages or config file that result. The setup in PluginTest gives each
 * test a fresh server, an enabled plug-in with the default configuration and the player Alex. A
 * test that needs other settings calls start again, which replaces all three. Expected healths
 * assume 20 at the start, and lore is compared with colours stripped, so only text and value
 * count.
 */
package mc.balzarian.superiorpvp;

import static java.util.Arrays.asList;
import static java.util.Collections.singletonMap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.AbstractArrow;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;
import org.junit.Test;

import standin.Entities;

/**
 * One test a job of the plug-in, each through the stand-in server.
 */
public class JobsTest extends PluginTest {
	@Test
	public void enableWritesEveryDefaultAndKeepsTheFilesValues() throws Exception {
		// Only Weapon.Iron is given, so enabling must keep that value and add every other default
		// around it.
		start("Weapon:\n  Iron: 9\n");
		assertTrue(server.console.contains(ChatColor.AQUA + "[SuperiorPvp v2.0]" + ChatColor.GREEN + " enabled!"));
		String saved = new String(Files.readAllBytes(configFile().toPath()));
		// Counts ': ' separators. In block-style YAML only entries with a scalar value have one,
		// while section headers end in ':' and a line break, so 47 means the full set of leaf
		// values was written.
		assertEquals(47, saved.split(": ").length - 1);
		// The integer 9 from the file reads back as 9.0, and the next line shows that crafting
		// picks it up.
		assertEquals(9.0, YamlConfiguration.loadConfiguration(configFile()).getDouble("Weapon.Iron"), 0);
		assertEquals(asList("Attack Damage: 9.0"), lore(server.craft(Material.IRON_SWORD)));
		// An unclosed flow sequence makes the file fail to parse. The next two asserts show that
		// the text is left untouched and that the default 6.0 is used instead.
		start("Weapon:\n  Iron: [9.0\n");
		assertEquals("Weapon:\n  Iron: [9.0\n", new String(Files.readAllBytes(configFile().toPath())));
		assertEquals(asList("Attack Damage: 6.0"), lore(server.craft(Material.IRON_SWORD)));
	}

	@Test
	public void disablePrintsItsMessage() {
		server.disable();
		// Only the last console line is checked, with colours stripped, since enabling wrote
		// earlier lines.
		assertEquals("[SuperiorPvp v2.0] disabled!", ChatColor.stripColor(server.console.get(server.console.size() - 1)));
	}

	@Test
	public void reloadReadsHandEditsAndWritesBackMissingKeys() throws Exception {
		// A hand edit made while the plug-in runs, which reload must read instead of the values
		// loaded at enable; the custom attack name replaces the label in lore.
		writeConfig("Weapon:\n  Iron: 7.5\nAttribute:\n  Name:\n    Attack: Schaden\n");
		server.dispatch(player, "/superiorpvp reload");
		assertEquals(asList(ChatColor.AQUA + "Reloading configuration file..."), player.messages);
		assertEquals(asList(Sound.BLOCK_NOTE_BLOCK_XYLOPHONE), player.sounds);
		ItemStack sword = server.craft(Material.IRON_SWORD);
		assertEquals(asList("Schaden: 7.5"), lore(sword));
		// The expected figure fits a factor of 1.075 per Sharpness level on the configured base:
		// 7.5 × 1.075 = 8.0625, shown as 8.06.
		assertEquals(asList("Schaden: 8.06"), lore(server.anvil(sword, singletonMap(Enchantment.DAMAGE_ALL, 1))));
		// Weapon.Bow was absent from the hand-written file, so finding its default 8.5 there
		// proves that reload writes missing keys back.
		assertEquals(8.5, YamlConfiguration.loadConfiguration(configFile()).getDouble("Weapon.Bow"), 0);
	}

	@Test
	public void commandWithoutReloadAnswersWithTheUsage() {
		server.dispatch(player, "/superiorpvp");
		// A bare command and an unknown argument each get the red-and-aqua usage once, and nothing
		// more.
		server.dispatch(player, "/superiorpvp load");
		String usage = ChatColor.RED + "Usage: " + ChatColor.AQUA + "/superiorpvp reload";
		assertEquals(asList(usage, usage), player.messages);
		// From the console the dispatch reports false, and the last console line is the usage in
		// plain text, without colours.
		assertFalse(server.dispatch(server.getConsoleSender(), "superiorpvp reload"));
		assertEquals("/superiorpvp reload", server.console.get(server.console.size() - 1));
	}

	@Test
	public void tabCompletesReloadByPrefix() {
		// Matching ignores case, so 'RE' completes to 'reload'; a wrong prefix, or an argument
		// past the first, gives nothing.
		assertEquals(asList("reload"), server.tabComplete(player, "/superiorpvp RE"));
		assertEquals(asList(), server.tabComplete(player, "/superiorpvp x"));
		assertEquals(asList(), server.tabComplete(player, "/superiorpvp reload "));
		// The console with an empty argument gets the online player's name, not 'reload'.
		assertEquals(asList("Alex"), server.tabComplete(server.getConsoleSender(), "/superiorpvp "));
	}

	@Test
	public void craftingPutsTheTemplateIntoTheResult() {
		ItemStack sword = server.craft(Material.IRON_SWORD);
		// The crafted result holds the value twice, as lore text and as a double under the
		// plug-in's 'attack' key, and it hides the vanilla attribute lines.
		assertEquals(asList("Attack Damage: 6.0"), lore(sword));
		assertEquals(6.0, stored(sword, "attack"), 0);
		assertTrue(sword.getItemMeta().hasItemFlag(ItemFlag.HIDE_ATTRIBUTES));
		// Bows and armour use their own labels, and armour shows a percentage.
		assertEquals(asList("Range Damage: 8.5"), lore(server.craft(Material.BOW)));
		assertEquals(asList("Defence: 10.0%"), lore(server.craft(Material.IRON_CHESTPLATE)));
	}

	@Test
	public void playerMeleeDealsTheHeldItemsAttack() {
		player.getInventory().setItem(0, server.craft(Material.IRON_SWORD));
		Entities.Mob zombie = new Entities.Mob();
		// The event carries 1, yet the zombie loses the sword's stored 6.0: 20 − 6 = 14.
		server.attack(player, zombie, DamageCause.ENTITY_ATTACK, 1);
		assertEquals(14.0, zombie.getHealth(), 0);
		// Being in the air and moving down counts as a critical hit: 6 × 1.25 = 7.5, so 12.5 is
		// left.
		player.onGround = false;
		player.velocity = new Vector(0, -0.5, 0);
		Entities.Mob other = new Entities.Mob();
		server.attack(player, other, DamageCause.ENTITY_ATTACK, 1);
		assertEquals(12.5, other.getHealth(), 0);
		// Still a critical hit, with an item that carries no attack.
		player.getInventory().setItem(0, new ItemStack(Material.IRON_SWORD));
		// The 1.25 lost fits a base of 1 times the critical 1.25, so the event's 6 is not what is
		// dealt.
		server.attack(player, other, DamageCause.ENTITY_ATTACK, 6);
		assertEquals(11.25, other.getHealth(), 0);
	}

	@Test
	public void mobHitsAreCutByArmourAndExplosionsByBlastProtection() {
		wearIronArmour();
		enchanted(player.getInventory().getChestplate(), Enchantment.PROTECTION_EXPLOSIONS, 4);
		// Crafted iron armour gives 30%, so a mob's 5 becomes 5 × 0.7 = 3.5 and 16.5 remains;
		// Blast Protection leaves melee alone.
		server.attack(new Entities.Mob(), player, DamageCause.ENTITY_ATTACK, 5);
		assertEquals(16.5, player.getHealth(), 1e-9);
		server.attack(new Entities.Mob(), player, DamageCause.ENTITY_EXPLOSION, 10);
		// For an explosion the expected figure applies 0.775 twice: once for the armour (1 − 0.3 ×
		// 0.75) and once for Blast Protection 4, which fits 0.05625 a level.
		assertEquals(16.5 - 10 * 0.775 * 0.775, player.getHealth(), 1e-9);
	}

	@Test
	public void arrowsAreCutByArmourAndProjectileProtection() {
		wearIronArmour();
		enchanted(player.getInventory().getHelmet(), Enchantment.PROTECTION_PROJECTILE, 2);
		// The arrow's own damage of 4 replaces the event's 9. Armour cuts it by 0.775, and
		// Projectile Protection 2 by 0.8875 (1 − 2 × 0.05625).
		server.attack(new Entities.Arrow(4), player, DamageCause.PROJECTILE, 9);
		assertEquals(20 - 4 * 0.775 * 0.8875, player.getHealth(), 1e-9);
		Entities.Mob zombie = new Entities.Mob();
		// The mob wears nothing, so it loses the full 4.
		server.attack(new Entities.Arrow(4), zombie, DamageCause.PROJECTILE, 9);
		assertEquals(16, zombie.getHealth(), 0);
	}

	@Test
	public void primedTntIsCutByArmourAndBlastProtection() {
		wearIronArmour();
		enchanted(player.getInventory().getBoots(), Enchantment.PROTECTION_EXPLOSIONS, 2);
		// Lit TNT is cut like a mob's explosion: 0.775 for armour, times 0.8875 for Blast
		// Protection 2 on the boots.
		server.attack(new Entities.Tnt(), player, DamageCause.ENTITY_EXPLOSION, 10);
		assertEquals(20 - 10 * 0.775 * 0.8875, player.getHealth(), 1e-9);
	}

	@Test
	public void fallAndFireAreCutByArmourAndTheirProtection() {
		wearIronArmour();
		enchanted(player.getInventory().getBoots(), Enchantment.PROTECTION_FALL, 4);
		enchanted(player.getInventory().getHelmet(), Enchantment.PROTECTION_FIRE, 1);
		server.damage(player, DamageCause.FALL, 10);
		// Fall damage gets the 0.775 armour cut, and Fall Protection 4 gives 0.25, which is 0.1875
		// a level: 10 × 0.775 × 0.25 = 1.9375.
		assertEquals(20 - 10 * 0.775 * 0.25, player.getHealth(), 1e-9);
		for (DamageCause cause : asList(DamageCause.FIRE, DamageCause.FIRE_TICK, DamageCause.LAVA)) {
			// Health is reset each round so that each fire cause is measured alone.
			player.setHealth(20);
			server.damage(player, cause, 4);
			// Fire causes get a lighter armour cut, 0.925 (1 − 0.3 × 0.25), and Fire Protection 1
			// gives 0.94375.
			assertEquals(20 - 4 * 0.925 * 0.94375, player.getHealth(), 1e-9);
		}
		// Drowning is not cut at all: the 2 comes straight off the health left by the last fire
		// round.
		server.damage(player, DamageCause.DROWNING, 2);
		assertEquals(20 - 4 * 0.925 * 0.94375 - 2, player.getHealth(), 1e-9);
	}

	@Test
	public void shotArrowsCarryTheBowsRangeOrTheConfiguredBow() {
		ItemStack bow = server.craft(Material.BOW);
		AbstractArrow full = server.shoot(player, bow, 1.0f);
		// A full draw gives the bow's 8.5 × 1.25 = 10.625 and marks the arrow critical.
		assertEquals(10.625, full.getDamage(), 1e-9);
		assertTrue(full.isCritical());
		AbstractArrow half = server.shoot(player, bow, 0.5f);
		// Half a draw scales linearly, 8.5 × 0.5 = 4.25, and the arrow is no longer critical.
		assertEquals(4.25, half.getDamage(), 1e-9);
		assertFalse(half.isCritical());
		// Skeletons and strays shoot a bow without stored values, and their arrows get the
		// configured bow value of 8.5 whatever the draw force.
		assertEquals(8.5, server.shoot(new Entities.SkeletonMob(), new ItemStack(Material.BOW), 0.3f).getDamage(), 0);
		assertEquals(8.5, server.shoot(new Entities.StrayMob(), new ItemStack(Material.BOW), 0.3f).getDamage(), 0);
	}

	@Test
	public void enchantingRecomputesTheValuesOneTickLater() {
		// Enchanting leaves the lore alone at first. Only one tick later is it recomputed, here 6
		// × 1.075³ ≈ 7.45 for Sharpness 3.
		ItemStack sword = server.enchant(server.craft(Material.IRON_SWORD), singletonMap(Enchantment.DAMAGE_ALL, 3));
		assertEquals(asList("Attack Damage: 6.0"), lore(sword));
		server.tick(1);
		assertEquals(asList("Attack Damage: 7.45"), lore(sword));
	}

	@Test
	public void anvilRecomputesTheResultAndLeavesUnmarkedItems() {
		ItemStack bow = server.anvil(server.craft(Material.BOW), singletonMap(Enchantment.ARROW_DAMAGE, 2));
		// Power 2 on the bow gives 8.5 × 1.125² ≈ 10.76.
		assertEquals(asList("Range Damage: 10.76"), lore(bow));
		ItemStack plain = server.anvil(new ItemStack(Material.IRON_SWORD), singletonMap(Enchantment.DAMAGE_ALL, 1));
		// A sword the plug-in never marked gets no lore from the anvil.
		assertNull(plain.getItemMeta().getLore());
	}

	@Test
	public void mobDropsBecomeTemplatesAndWrittenDropsStay() {
		// A plain sword with Sharpness 2 and 100 points of wear, as a mob might carry it.
		ItemStack plain = enchanted(new ItemStack(Material.IRON_SWORD), Enchantment.DAMAGE_ALL, 2);
		plain.setDurability((short) 100);
		ItemStack written = server.enchant(server.craft(Material.IRON_SWORD), singletonMap(Enchantment.DAMAGE_ALL, 2));
		server.tick(1);
		// The written sword is cloned, so the later equality check compares against an untouched
		// original.
		List<ItemStack> drops = server.death(new Entities.Mob(), plain, written.clone());
		// The unmarked drop turns into a template that keeps its wear and enchantment; its lore
		// shows the base 6.0, not a Sharpness figure.
		assertEquals(asList("Attack Damage: 6.0"), lore(drops.get(0)));
		assertEquals(100, drops.get(0).getDurability());
		assertEquals(2, drops.get(0).getEnchantmentLevel(Enchantment.DAMAGE_ALL));
		assertEquals(written, drops.get(1));
		// Converting drops must not leak the enchantment into the template used for crafting.
		assertTrue(server.craft(Material.IRON_SWORD).getEnchantments().isEmpty());
		// A player's drops are left exactly as they were.
		assertEquals(plain, server.death(player, plain.clone()).get(0));
	}

	@Test
	public void creativeItemsWithoutMetaBecomeTemplatesOneTickLater() {
		// Creative clicks are handled a tick later: the bare sword in slot 3 becomes a template,
		// while the enchanted one in slot 4 stays without lore.
		server.creativeClick(player, 3, new ItemStack(Material.IRON_SWORD));
		server.creativeClick(player, 4, enchanted(new ItemStack(Material.IRON_SWORD), Enchantment.DAMAGE_ALL, 1));
		server.tick(1);
		assertEquals(asList("Attack Damage: 6.0"), lore(player.getInventory().getItem(3)));
		assertNull(player.getInventory().getItem(4).getItemMeta().getLore());
	}
}
