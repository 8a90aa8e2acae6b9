// Stand-in for BlazeRod's AnimationContext.
package top.solvazo.blazerod.model.animation;

public final class AnimationContext {
}
