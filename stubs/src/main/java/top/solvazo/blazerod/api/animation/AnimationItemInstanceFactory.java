// Stand-in for BlazeRod's AnimationItemInstanceFactory.
package top.solvazo.blazerod.api.animation;

public final class AnimationItemInstanceFactory {
    public static AnimationItemInstance of(AnimationItem item) {
        return new AnimationItemInstance(item);
    }
}
