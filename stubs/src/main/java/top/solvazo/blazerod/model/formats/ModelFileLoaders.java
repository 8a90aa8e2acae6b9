// Stand-in for BlazeRod's ModelFileLoaders: an existing file loads as one animation, unparsed.
package top.solvazo.blazerod.model.formats;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import top.solvazo.blazerod.model.animation.Animation;

public final class ModelFileLoaders {
    public static final ModelFileLoaders INSTANCE = new ModelFileLoaders();

    private ModelFileLoaders() {
    }

    public static void initialize() {
    }

    /** Null for a missing file. */
    public LoadResult probeAndLoad(Path path) {
        if (!Files.exists(path)) {
            return null;
        }
        // Only the file name is kept, as the animation's name; the file's contents are never read
        // or parsed.
        return new LoadResult(List.of(new Animation(path.getFileName().toString())));
    }

    public static final class LoadResult {
        private final List<Animation> animations;

        private LoadResult(List<Animation> animations) {
            this.animations = animations;
        }

        public List<Animation> getAnimations() {
            return animations;
        }
    }
}
