// Stand-in for ArmorStand's ModelController: a controller only says what it plays.
package top.solvazo.armorstand.state;

import top.solvazo.blazerod.api.animation.AnimationItemInstance;
import top.solvazo.blazerod.model.animation.AnimationContext;

public abstract class ModelController {
    /** The renderer's own default pose. */
    public static final class Base extends ModelController {
        @Override
        public String toString() {
            return "base";
        }
    }

    public static final class Predefined extends ModelController {
        private final AnimationItemInstance animation;

        public Predefined(AnimationContext context, AnimationItemInstance animation) {
            this.animation = animation;
        }

        @Override
        public String toString() {
            return "animation " + animation.item().animation().name();
        }
    }
}
