/*
 * Replaces vanilla damage with plugin-computed values and swaps item stacks for the templates held
 * in T.map. For each handled hit, the handler sets the event damage to 0 and removes health
 * through D.removeHealth instead. Arrow damage is set once in onShoot and read back through
 * getDamage in onAttack. The item handlers (enchant, anvil, craft, mob drops, creative inventory)
 * rewrite stacks through D.newAttack, D.newRange, D.newProtection or T.map. Two of them defer
 * their work by one tick on Main.plugin, so that field must be set before events arrive.
 */
package mc.balzarian.superiorpvp;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.AbstractArrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Skeleton;
import org.bukkit.entity.Stray;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.inventory.InventoryCreativeEvent;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.Recipe;
import org.bukkit.scheduler.BukkitRunnable;

public class Events implements Listener {
	
	/**
	 * LOW priority runs before NORMAL and higher listeners, so those later listeners see the
	 * damage already set to 0 for every case handled here.
	 */
	@EventHandler(priority = EventPriority.LOW)
	public void onAttack(EntityDamageByEntityEvent event) {
		if(event.isCancelled()) {
			return;
		}
		
		Entity victim = event.getEntity();
		Entity entityDamager = event.getDamager();
		
		if(entityDamager instanceof Player) {
			Player damager = (Player) entityDamager;
			
			if(victim instanceof LivingEntity) {
				LivingEntity lvictim = (LivingEntity) victim;
				
				// For player attackers, event.getDamage() is ignored entirely and the base comes
				// from D.attack.
				double damage = D.attack(damager);
				
				// Sweep hits and critical hits never stack because of the else-if; a critical
				// turns a base of 8 into 10.
				if(event.getCause() == DamageCause.ENTITY_SWEEP_ATTACK) {
					damage = T.sweeping(damager, damage);
				}else if(T.isCritical(damager)) {
					damage *= 1.25;
				}
				
				// Zeroing the event leaves the hit uncancelled but stops the server's own health
				// loss, so health is lost only through D.removeHealth.
				event.setDamage(0);
				D.removeHealth(lvictim, damage);
			}
		}else if(entityDamager instanceof LivingEntity) { // non player attacker
			if(victim instanceof Player) {
				Player pvictim = (Player) victim;
				
				double damage = event.getDamage();
				
				if(event.getCause() == DamageCause.ENTITY_EXPLOSION) {
					damage *= D.armor(pvictim, 0.75);
					damage *= D.explosionReduce(pvictim);
				}else {
					damage *= D.armor(pvictim);
				}
				
				event.setDamage(0);
				D.removeHealth(pvictim, damage);
				
			}
		}else if(entityDamager instanceof AbstractArrow) { // arrow hits
			AbstractArrow projectile = (AbstractArrow) entityDamager;
			// This value was set in onShoot, so it already reflects the bow and the draw force.
			double damage = projectile.getDamage();
			// Zeroed before the victim checks, so any entity the arrow hits takes no vanilla
			// damage.
			event.setDamage(0);
			
			if(victim instanceof Player) {
				Player pvictim = (Player) victim;
				
				damage *= D.armor(pvictim, 0.75);
				damage *= D.projectileReduce(pvictim);
				
				D.removeHealth(pvictim, damage);
			}else if(victim instanceof LivingEntity) {
				LivingEntity lvictim = (LivingEntity) victim;
				
				D.removeHealth(lvictim, damage);
			}
		}else if(entityDamager instanceof TNTPrimed) {
			if(victim instanceof Player) {
				
				Player pvictim = (Player) victim;
				
				double damage = event.getDamage();
				damage *= D.armor(pvictim, 0.75);
				damage *= D.explosionReduce(pvictim);
				
				event.setDamage(0);
				D.removeHealth(pvictim, damage);
			}
		}
	}
	
	/**
	 * Bukkit also delivers EntityDamageByEntityEvent to this handler, but the switch only acts on
	 * fall, fire and lava causes, so entity hits are not processed twice.
	 */
	@EventHandler(priority = EventPriority.LOW)
	public void onDamage(EntityDamageEvent event) {
		if(event.isCancelled()) {
			return;
		}
		
		if(!(event.getEntity() instanceof Player)) {
			return;
		}
		
		Player player = (Player) event.getEntity();
		
		double damage = event.getDamage();
		
		switch (event.getCause()) {
			case FALL:
				// Fall damage uses armor factor 0.75, while the three fire causes below use 0.25.
				damage *= D.armor(player, 0.75);
				damage *= D.fallingReduce(player);
				break;
			case FIRE: 
				damage *= D.armor(player, 0.25);
				damage *= D.fireReduce(player);
				break;
			case FIRE_TICK: 
				damage *= D.armor(player, 0.25);
				damage *= D.fireReduce(player);
				break;
			case LAVA: 
				damage *= D.armor(player, 0.25);
				damage *= D.fireReduce(player);
				break;
			// Any other cause returns before setDamage, so its vanilla damage applies unchanged.
			default: return;
		}
		
		event.setDamage(0);
		
		D.removeHealth(player, damage);
	}
	
	@EventHandler
	public void onShoot(EntityShootBowEvent event) {
		LivingEntity entity = event.getEntity();
		if(entity instanceof Player) {
			// Player arrow damage is D.range of the bow scaled by the draw force, with a further
			// ×1.25 on a full draw. For example, a value of 6 gives 7.5 at force 1.0 and 3 at
			// force 0.5.
			double damage = D.range(event.getBow());
			
			float scaleDamage = event.getForce();
			damage *= scaleDamage;
			
			if(scaleDamage >= 1.0f) {
				damage *= 1.25;
			}
			
			Entity projectile = event.getProjectile();
			if(projectile instanceof AbstractArrow) {
				AbstractArrow arrow = (AbstractArrow) projectile;
				arrow.setDamage(damage);
				arrow.setCritical(scaleDamage >= 1.0f);
			}
		}else if(entity instanceof Skeleton || entity instanceof Stray) {
			// Skeleton and Stray arrows get the fixed D.bow value whatever the force; the force
			// only decides the critical flag.
			float scaleDamage = event.getForce();
			
			Entity projectile = event.getProjectile();
			if(projectile instanceof AbstractArrow) {
				AbstractArrow arrow = (AbstractArrow) projectile;
				arrow.setDamage(D.bow);
				arrow.setCritical(scaleDamage >= 1.0f);
			}
		}
	}
	
	@EventHandler
	public void onEnchant(EnchantItemEvent event) {
		ItemStack item = event.getItem();
		
		// Deferred one tick because the enchantments chosen in EnchantItemEvent are added to the
		// item after the handlers return.
		new BukkitRunnable() {
			
			@Override
			public void run() {
				D.newAttack(item);
				D.newRange(item);
				D.newProtection(item);
			}
		}.runTaskLater(Main.plugin, 1L);
	}
	
	@EventHandler
	public void onAnvil(PrepareAnvilEvent event) {
		ItemStack item = event.getResult();
		if(item == null) {
			return;
		}
		// Working on a clone lets the equals check detect whether any of the three calls changed
		// the item; the result is replaced only when something changed.
		ItemStack result = item.clone();
		
		D.newAttack(result);
		D.newRange(result);
		D.newProtection(result);
		
		if(!item.equals(result)) {
			event.setResult(result);
		}
	}
	
	@EventHandler
	public void onCraftPrepare(PrepareItemCraftEvent event) {
		CraftingInventory craftingInventory = event.getInventory();
        
        Recipe recipe = event.getRecipe();
        
        if(recipe == null) {
        	return;
        }
        
        ItemStack itemStack = recipe.getResult();
        
        if(itemStack == null) {
        	return;
        }
        
        Material resultType = itemStack.getType();
        
        // The first T.map key equal to the recipe's result type wins, and that template takes the
        // recipe result's durability.
        for(Material material: T.map.keySet()) {
        	if(resultType.equals(material)) {
        		short durability = itemStack.getDurability();
        		
        		ItemStack actualResult = T.map.get(material);
        		actualResult.setDurability(durability);
        		
        		craftingInventory.setResult(actualResult);
        		break;
        	}
        }
	}
	
	@EventHandler
	public void onDeath(EntityDeathEvent event) {
		List<ItemStack> drops = event.getDrops();
		
		if(drops.isEmpty()) {
			return;
		}
		
		LivingEntity entity = event.getEntity();
		// Player deaths are skipped; only non-player drops are replaced.
		if(entity instanceof Player) {
			return;
		}
		
		ItemStack drop = null;
		for(int i = 0; i < drops.size(); i ++) {
			drop = drops.get(i);
			if(drop != null) {
				for(Material material: T.map.keySet()) {
		        	if(drop.getType().equals(material)) {
		        		
		        		// A drop that already carries the plug-in's values is kept as it is.
		        		if(D.isWritten(drop)) {
		        			continue;
		        		}
		        		
		        		short durability = drop.getDurability();
		        		
		        		// Cloning gives each drop its own stack instead of the shared template,
		        		// and the vanilla drop's durability and enchantments are carried over.
		        		ItemStack actualResult = T.map.get(material).clone();
		        		actualResult.setDurability(durability);
		        		actualResult.addEnchantments(drop.getEnchantments());
		        		
		        		// Replacing by index keeps the drop list's order and size.
		        		drops.set(i, actualResult);
		        		break;
		        	}
		        }
			}
		}
	}
	
	@SuppressWarnings("deprecation")
	@EventHandler
	public void onCreativeInventory(InventoryCreativeEvent event) {
		Player player = (Player) event.getWhoClicked();
		PlayerInventory pi = player.getInventory();
		
		// Run one tick later so the creative inventory change is in place before the scan.
		new BukkitRunnable() {
			
			@Override
			public void run() {
				for(int i = 0; i < pi.getSize(); i ++) {
					ItemStack item = pi.getItem(i);
					if(item != null) {
						if(item.getType().isItem()) {
							// Any stack that has item meta is left alone, so only plain stacks are
							// swapped for a T.map template.
							if(item.hasItemMeta()) {
								continue;
							}
							
							for(Material material: T.map.keySet()) {
					        	if(item.getType().equals(material)) {
					        		item = T.map.get(material);
					        		pi.setItem(i, item);
					        		break;
					        	}
					        }
						}
					}
				}
			}
		}.runTaskLater(Main.plugin, 1L);
	}

}
