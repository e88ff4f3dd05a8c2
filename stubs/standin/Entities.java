// Stand-in for a server's entities (no server can be had here): what a caller sets on them, the server and the
// plug-in read and change.
package standin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.AbstractArrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Skeleton;
import org.bukkit.entity.Stray;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.util.Vector;

public final class Entities {
	private Entities() {
	}

	/**
	 * A non-living entity, such as an item frame; the others build on it.
	 */
	public static class Thing implements Entity {
		public boolean onGround = true;
		public Vector velocity = new Vector(0, 0, 0);

		@Override
		public boolean isOnGround() {
			return onGround;
		}

		@Override
		public Vector getVelocity() {
			return velocity;
		}
	}

	/**
	 * A living mob, such as a zombie, with 20 health.
	 */
	public static class Mob extends Thing implements LivingEntity {
		public Location location = new Location(0, 64, 0);
		private double health = 20;

		@Override
		public double getHealth() {
			return health;
		}

		@Override
		public void setHealth(double health) {
			this.health = health;
		}

		@Override
		public Location getEyeLocation() {
			return new Location(location.getX(), location.getY() + 1.62, location.getZ());
		}
	}

	public static class SkeletonMob extends Mob implements Skeleton {
	}

	public static class StrayMob extends Mob implements Stray {
	}

	public static class Tnt extends Thing implements TNTPrimed {
	}

	public static class Arrow extends Thing implements AbstractArrow {
		private double damage;
		private boolean critical;

		public Arrow(double damage) {
			this.damage = damage;
		}

		@Override
		public double getDamage() {
			return damage;
		}

		@Override
		public void setDamage(double damage) {
			this.damage = damage;
		}

		@Override
		public boolean isCritical() {
			return critical;
		}

		@Override
		public void setCritical(boolean critical) {
			this.critical = critical;
		}
	}

	/**
	 * A player: the messages and sounds it got are kept in order.
	 */
	public static class OnlinePlayer extends Mob implements Player {
		public final List<String> messages = new ArrayList<>();
		public final List<Sound> sounds = new ArrayList<>();
		public boolean sprinting;
		private final String name;
		private final Inventories.PlayerSlots inventory = new Inventories.PlayerSlots();

		public OnlinePlayer(String name) {
			this.name = name;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public Inventories.PlayerSlots getInventory() {
			return inventory;
		}

		@Override
		public boolean isSprinting() {
			return sprinting;
		}

		@Override
		public void sendMessage(String message) {
			messages.add(message);
		}

		@Override
		public void playSound(Location location, Sound sound, float volume, float pitch) {
			sounds.add(sound);
		}
	}
}
