// Part of the stand-in game (Starsector): saving and loading a game through XStream. The save is the sector's object
// graph as XML (transient fields left out), with the aliases the mod plugin's configureXStream adds. Specs (hulls,
// weapons, hull mods, fighter wings) are saved by id and found again in the settings on load; a JDK object that XStream
// cannot take apart on this Java (an EnumSet, a Random) is saved as its Java serialization; sorted maps and sets are
// saved as plain ones (their natural order comes back on load).
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.BaseModPlugin;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.loading.FighterWingSpecAPI;
import com.fs.starfarer.api.loading.HullModSpecAPI;
import com.fs.starfarer.api.loading.WeaponSpecAPI;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.converters.collections.CollectionConverter;
import com.thoughtworks.xstream.converters.collections.MapConverter;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.security.AnyTypePermission;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.TreeMap;
import java.util.TreeSet;

public class SaveGame {
	/** a spec by its id */
	static class SpecConverter implements Converter {
		public boolean canConvert(Class type) {
			return type != null && type.getName().startsWith("com.fs.starfarer.loading.") && (ShipHullSpecAPI.class.isAssignableFrom(type)
					|| WeaponSpecAPI.class.isAssignableFrom(type) || HullModSpecAPI.class.isAssignableFrom(type) || FighterWingSpecAPI.class.isAssignableFrom(type));
		}
		public void marshal(Object o, HierarchicalStreamWriter w, MarshallingContext c) {
			w.setValue(o instanceof ShipHullSpecAPI h ? h.getHullId() : o instanceof WeaponSpecAPI s ? s.getWeaponId() : o instanceof HullModSpecAPI m ? m.getId() : ((FighterWingSpecAPI) o).getId());
		}
		public Object unmarshal(HierarchicalStreamReader r, UnmarshallingContext c) {
			Class<?> t = c.getRequiredType();
			String id = r.getValue();
			if (ShipHullSpecAPI.class.isAssignableFrom(t)) return Global.getSettings().getHullSpec(id);
			if (WeaponSpecAPI.class.isAssignableFrom(t)) return Global.getSettings().getWeaponSpec(id);
			if (HullModSpecAPI.class.isAssignableFrom(t)) return Global.getSettings().getHullModSpec(id);
			return Global.getSettings().getFighterWingSpec(id);
		}
	}
	/** a serializable JDK object that no other converter takes, as its Java serialization in base64 */
	static class JavaSerializedConverter implements Converter {
		public boolean canConvert(Class type) { return type != null && type.getName().startsWith("java.") && Serializable.class.isAssignableFrom(type); }
		public void marshal(Object o, HierarchicalStreamWriter w, MarshallingContext c) {
			try (ByteArrayOutputStream b = new ByteArrayOutputStream(); ObjectOutputStream out = new ObjectOutputStream(b)) {
				out.writeObject(o);
				out.flush();
				w.setValue(Base64.getEncoder().encodeToString(b.toByteArray()));
			} catch (IOException e) { throw new IllegalStateException("cannot save " + o.getClass(), e); }
		}
		public Object unmarshal(HierarchicalStreamReader r, UnmarshallingContext c) {
			try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(r.getValue())))) { return in.readObject(); }
			catch (IOException | ClassNotFoundException e) { throw new IllegalStateException("cannot load " + c.getRequiredType(), e); }
		}
	}
	public static XStream xstream(BaseModPlugin plugin) {
		XStream x = new XStream();
		x.addPermission(AnyTypePermission.ANY);
		x.registerConverter(new SpecConverter(), XStream.PRIORITY_VERY_HIGH);
		x.registerConverter(new JavaSerializedConverter(), -5);
		x.registerConverter(new MapConverter(x.getMapper(), TreeMap.class), XStream.PRIORITY_VERY_HIGH);
		x.registerConverter(new CollectionConverter(x.getMapper(), TreeSet.class), XStream.PRIORITY_VERY_HIGH);
		if (plugin != null) plugin.configureXStream(x);
		return x;
	}
	public static void save(Sector sector, BaseModPlugin plugin, File file) throws IOException {
		Files.writeString(file.toPath(), xstream(plugin).toXML(sector), StandardCharsets.UTF_8);
	}
	public static Sector load(BaseModPlugin plugin, File file) throws IOException {
		return (Sector) xstream(plugin).fromXML(Files.readString(file.toPath(), StandardCharsets.UTF_8));
	}
}
