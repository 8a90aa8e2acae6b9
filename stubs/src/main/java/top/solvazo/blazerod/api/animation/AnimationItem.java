// Stand-in for BlazeRod's AnimationItem.
package top.solvazo.blazerod.api.animation;

import top.solvazo.blazerod.model.animation.Animation;

public record AnimationItem(Animation animation) {
}
