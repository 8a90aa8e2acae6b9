// Stand-in for BlazeRod's Animation: only the name of the file it came from.
package top.solvazo.blazerod.model.animation;

public record Animation(String name) {
}
