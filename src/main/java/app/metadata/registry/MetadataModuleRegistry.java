/*
 * Looks up metadata modules in the application context, either through a guid map copied once at
 * construction or by scanning the context's live lists on each call. Web and Twitter lookups join
 * their item lists to modules by module id and match the guid on the module side.
 */
package app.metadata.registry;

import com.wellaren.context.ApplicationContext;
import com.wellaren.metadata.MetadataModule;
import com.wellaren.metadata.MetadataModuleTwitter;
import com.wellaren.metadata.MetadataModuleWeb;

import java.util.Hashtable;

public class MetadataModuleRegistry {

	public ApplicationContext context;
	/**
	 * When two modules share a guid, the later one in the list replaces the earlier.
	 */
	public Hashtable<String, MetadataModule> modulesByGuid;

	public MetadataModuleRegistry(ApplicationContext context) {
		this.context = context;
		
		this.modulesByGuid = new Hashtable<String, MetadataModule>();
		for (MetadataModule module : this.context.metadata.MetadataModules) {
			this.modulesByGuid.put(module.Guid, module);
		}
	}

	public boolean hasExploreModule() {
		for (MetadataModule module : this.context.metadata.MetadataModules) {
			if (module.Type.equals("Explore")) {
				return true;
			}
		}

		return false;
	}

	public MetadataModuleWeb findWebModule(String guid) {
		// The outer loop runs over items, so the first matching item in list order wins; the cost
		// grows with items times modules.
		for (MetadataModuleWeb item : this.context.metadata.MetadataModuleWebs) {
			for (MetadataModule module : this.context.metadata.MetadataModules) {
				if (module.Id == item.ModuleId && module.Guid.equals(guid)) {
					return item;
				}
			}
		}

		return null;
	}

	/**
	 * Reads the snapshot built in the constructor; a null guid throws in Hashtable.
	 */
	public MetadataModule getModuleByGuid(String guid) {
		return this.modulesByGuid.get(guid);
	}

	public MetadataModule findModuleByType(String type) {
		for (MetadataModule module : this.context.metadata.MetadataModules) {
			// A module whose Type is null throws here; otherwise the first match in list order is
			// returned.
			if (module.Type.equals(type))
				return module;
		}

		return null;
	}

	public MetadataModuleTwitter findTwitterModule(String guid) {
		for (MetadataModuleTwitter twitter : this.context.metadata.MetadataModuleTwitters) {
			for (MetadataModule module : this.context.metadata.MetadataModules) {
				if (module.Id == twitter.ModuleId && module.Guid.equals(guid)) {
					return twitter;
				}
			}
		}

		return null;
	}

}
