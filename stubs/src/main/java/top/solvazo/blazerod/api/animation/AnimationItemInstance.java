// Stand-in for BlazeRod's AnimationItemInstance.
package top.solvazo.blazerod.api.animation;

public record AnimationItemInstance(AnimationItem item) {
}
