// Stand-in for ArmorStand's ModelInstanceManager: one model item per player while the configured model file exists.
package top.solvazo.armorstand.state;

import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import top.solvazo.armorstand.config.ConfigHolder;
import top.solvazo.armorstand.manage.ModelManagerHolder;
import top.solvazo.blazerod.api.resource.ModelInstance;

public final class ModelInstanceManager {
    public static final ModelInstanceManager INSTANCE = new ModelInstanceManager();

    private final Map<UUID, ModelInstanceItem> items = new HashMap<>();

    private ModelInstanceManager() {
    }

    /**
     * The item is kept while the configured model path stays the same and its file exists, and
     * dropped otherwise. The time and the load flag are ignored.
     */
    public ModelInstanceItem get(UUID uuid, Long time, boolean load) {
        String model = ConfigHolder.INSTANCE.getModel();
        if (model.isEmpty() || !Files.exists(ModelManagerHolder.INSTANCE.getModelDir().resolve(model))) {
            items.remove(uuid);
            return null;
        }
        ModelInstanceItem item = items.get(uuid);
        if (item == null || !item.model.equals(model)) {
            item = new ModelInstanceItem(model);
            items.put(uuid, item);
        }
        return item;
    }

    /** Drops every model item, as a reload with another model does. */
    public void clear() {
        items.clear();
    }

    public static final class ModelInstanceItem {
        private final String model;
        private final ModelInstance instance = new ModelInstance();
        private ModelController controller = new ModelController.Base();

        private ModelInstanceItem(String model) {
            this.model = model;
        }

        public ModelInstance getInstance() {
            return instance;
        }

        public ModelController getController() {
            return controller;
        }

        public void setController(ModelController controller) {
            this.controller = controller;
        }
    }
}
