// Stand-in for a Minecraft server (none can be had here): it loads, enables and drives a plug-in the way a server
// does, and plays the server's part in commands, events, ticks and the items that it reads back.
package standin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.AbstractArrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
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
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager, BukkitScheduler {
	/**
	 * Every console message, as sent; each is printed without its colours too.
	 */
	public final List<String> console = new ArrayList<>();
	public final List<Player> players = new ArrayList<>();
	private final ConsoleCommandSender consoleSender = message -> {
		console.add(message);
		System.out.println(ChatColor.stripColor(message));
	};
	private final File pluginsFolder;
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private final List<Handler> handlers = new ArrayList<>();
	private final Map<Runnable, Long> tasks = new LinkedHashMap<>();
	private Map<String, Object> description;
	private JavaPlugin plugin;
	private long currentTick;
	private int lastTaskId;

	public StandInServer(File folder) {
		pluginsFolder = new File(folder, "plugins");
		Bukkit.setServer(this);
	}

	/**
	 * Reads plugin.yml from a jar or a class folder, then loads the main class in a class loader of the
	 * plug-in's own (its static fields are set here) and constructs it.
	 */
	public JavaPlugin load(File source) throws Exception {
		PluginLoader loader = new PluginLoader(source);
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		String main = (String) description.get("main");
		loader.prefix = main.substring(0, main.lastIndexOf('.') + 1);
		plugin = (JavaPlugin) Class.forName(main, true, loader).getDeclaredConstructor().newInstance();
		String name = (String) description.get("name");
		plugin.init(name, new File(pluginsFolder, name));
		return plugin;
	}

	/**
	 * Registers the commands of plugin.yml, then enables the plug-in.
	 */
	@SuppressWarnings("unchecked")
	public void enable() {
		Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.get("commands");
		for (Map.Entry<String, Map<String, Object>> entry : declared.entrySet()) {
			PluginCommand command = new PluginCommand(entry.getKey(), plugin);
			command.setUsage(String.valueOf(entry.getValue().getOrDefault("usage", "")));
			commands.put(entry.getKey().toLowerCase(), command);
		}
		plugin.onEnable();
	}

	public void disable() {
		plugin.onDisable();
	}

	public Entities.OnlinePlayer join(String name) {
		Entities.OnlinePlayer player = new Entities.OnlinePlayer(name);
		players.add(player);
		return player;
	}

	/**
	 * A line typed by a player or the console, with or without its slash.
	 */
	public boolean dispatch(CommandSender sender, String line) {
		String[] words = line.replaceFirst("^/", "").split(" ");
		PluginCommand command = commands.get(words[0].toLowerCase());
		if (command == null) {
			sender.sendMessage("Unknown command.");
			return false;
		}
		return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	/**
	 * The suggestions for a partly typed line; where the plug-in gives none, the online players' names.
	 */
	public List<String> tabComplete(CommandSender sender, String line) {
		String[] words = line.replaceFirst("^/", "").split(" ", -1);
		String[] args = Arrays.copyOfRange(words, 1, words.length);
		List<String> suggestions = commands.get(words[0].toLowerCase()).tabComplete(sender, words[0], args);
		if (suggestions != null) {
			return suggestions;
		}
		String last = args.length == 0 ? "" : args[args.length - 1].toLowerCase();
		suggestions = new ArrayList<>();
		for (Player player : players) {
			if (player.getName().toLowerCase().startsWith(last)) {
				suggestions.add(player.getName());
			}
		}
		return suggestions;
	}

	@Override
	public PluginCommand getPluginCommand(String name) {
		return commands.get(name.toLowerCase());
	}

	@Override
	public ConsoleCommandSender getConsoleSender() {
		return consoleSender;
	}

	@Override
	public PluginManager getPluginManager() {
		return this;
	}

	@Override
	public BukkitScheduler getScheduler() {
		return this;
	}

	@Override
	public void registerEvents(Listener listener, Plugin owner) {
		for (Method method : listener.getClass().getMethods()) {
			EventHandler annotation = method.getAnnotation(EventHandler.class);
			if (annotation != null && method.getParameterCount() == 1
					&& Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
				handlers.add(new Handler(listener, method, annotation));
			}
		}
		handlers.sort(Comparator.comparing(handler -> handler.annotation.priority()));
	}

	/**
	 * Runs every handler whose parameter the event is an instance of, lowest priority first. A handler that
	 * throws is reported and the others still run.
	 */
	public <E extends Event> E callEvent(E event) {
		for (Handler handler : handlers) {
			if (!handler.method.getParameterTypes()[0].isInstance(event) || handler.annotation.ignoreCancelled()
					&& event instanceof Cancellable && ((Cancellable) event).isCancelled()) {
				continue;
			}
			try {
				handler.method.invoke(handler.listener, event);
			} catch (ReflectiveOperationException e) {
				System.err.println("Could not pass " + event.getClass().getSimpleName() + " to " + plugin.getName());
				(e.getCause() != null ? e.getCause() : e).printStackTrace();
			}
		}
		return event;
	}

	@Override
	public BukkitTask runTaskLater(Plugin owner, Runnable task, long delay) {
		tasks.put(task, currentTick + Math.max(1, delay));
		int id = ++lastTaskId;
		return () -> id;
	}

	/**
	 * Moves the server on, running each task once its tick has come.
	 */
	public void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			currentTick++;
			List<Runnable> due = new ArrayList<>();
			tasks.entrySet().removeIf(task -> task.getValue() <= currentTick && due.add(task.getKey()));
			due.forEach(Runnable::run);
		}
	}

	/**
	 * Damage with no entity behind it; unless a handler cancels it, what the event holds then comes off the
	 * victim's health.
	 */
	public EntityDamageEvent damage(Entity victim, DamageCause cause, double amount) {
		return hurt(new EntityDamageEvent(victim, cause, amount));
	}

	public EntityDamageEvent attack(Entity damager, Entity victim, DamageCause cause, double amount) {
		return hurt(new EntityDamageByEntityEvent(damager, victim, cause, amount));
	}

	private EntityDamageEvent hurt(EntityDamageEvent event) {
		callEvent(event);
		if (!event.isCancelled() && event.getEntity() instanceof LivingEntity) {
			LivingEntity victim = (LivingEntity) event.getEntity();
			victim.setHealth(Math.max(0, victim.getHealth() - event.getDamage()));
		}
		return event;
	}

	/**
	 * A grid that matches the recipe for this material: the result slot after the handlers.
	 */
	public ItemStack craft(Material result) {
		ItemStack made = new ItemStack(result);
		Inventories.CraftingSlots inventory = new Inventories.CraftingSlots();
		inventory.setResult(made);
		callEvent(new PrepareItemCraftEvent(inventory, made::clone));
		return inventory.getResult();
	}

	/**
	 * An item combined with a book of these enchantments: the anvil's result after the handlers.
	 */
	public ItemStack anvil(ItemStack item, Map<Enchantment, Integer> book) {
		ItemStack result = item.clone();
		result.addEnchantments(book);
		return callEvent(new PrepareAnvilEvent(result)).getResult();
	}

	/**
	 * The item on the enchanting table gets the enchantments that are left on the event after the handlers.
	 */
	public ItemStack enchant(ItemStack item, Map<Enchantment, Integer> enchants) {
		item.addEnchantments(callEvent(new EnchantItemEvent(item, new HashMap<>(enchants))).getEnchantsToAdd());
		return item;
	}

	public void creativeClick(Player player, int slot, ItemStack item) {
		player.getInventory().setItem(slot, callEvent(new InventoryCreativeEvent(player, slot, item)).getCursor());
	}

	public List<ItemStack> death(LivingEntity entity, ItemStack... drops) {
		return callEvent(new EntityDeathEvent(entity, new ArrayList<>(Arrays.asList(drops)))).getDrops();
	}

	/**
	 * The arrow, with a vanilla damage of 2, after the handlers.
	 */
	public AbstractArrow shoot(LivingEntity shooter, ItemStack bow, float force) {
		Entities.Arrow arrow = new Entities.Arrow(2);
		callEvent(new EntityShootBowEvent(shooter, bow, arrow, force));
		return arrow;
	}

	private static class Handler {
		final Listener listener;
		final Method method;
		final EventHandler annotation;

		Handler(Listener listener, Method method, EventHandler annotation) {
			this.listener = listener;
			this.method = method;
			this.annotation = annotation;
		}
	}

	/**
	 * Loads the plug-in's own package from its jar or folder first, so each server gets fresh classes.
	 */
	private static class PluginLoader extends URLClassLoader {
		String prefix;

		PluginLoader(File source) throws Exception {
			super(new URL[] { source.toURI().toURL() }, StandInServer.class.getClassLoader());
		}

		@Override
		protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
			if (prefix == null || !name.startsWith(prefix)) {
				return super.loadClass(name, resolve);
			}
			synchronized (getClassLoadingLock(name)) {
				Class<?> loaded = findLoadedClass(name);
				return loaded != null ? loaded : findClass(name);
			}
		}
	}

	/**
	 * The one short example: a player crafts an iron sword, hits a zombie and reloads the configuration.
	 */
	public static void main(String[] args) throws Exception {
		StandInServer server = new StandInServer(new File("target/server"));
		server.load(new File("target/classes"));
		server.enable();
		Entities.OnlinePlayer player = server.join("Steve");
		ItemStack sword = server.craft(Material.IRON_SWORD);
		System.out.println("Steve crafts an iron sword: " + ChatColor.stripColor(sword.getItemMeta().getLore().toString()));
		player.getInventory().setItem(0, sword);
		Entities.Mob zombie = new Entities.Mob();
		System.out.println("Zombie health: " + zombie.getHealth());
		server.attack(player, zombie, DamageCause.ENTITY_ATTACK, 1);
		System.out.println("Steve hits the zombie, its health: " + zombie.getHealth());
		server.dispatch(player, "/superiorpvp reload");
		System.out.println("Steve types /superiorpvp reload and gets: " + ChatColor.stripColor(player.messages.toString())
				+ ", sounds " + player.sounds);
		server.disable();
	}
}
