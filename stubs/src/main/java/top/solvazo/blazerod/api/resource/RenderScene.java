// Stand-in for BlazeRod's RenderScene: the standard humanoid bones of a PMX model.
package top.solvazo.blazerod.api.resource;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class RenderScene {
    private static final String[] BONES = {
            "センター", "上半身", "首", "頭",
            "左肩", "左腕", "左ひじ", "左手首", "右肩", "右腕", "右ひじ", "右手首",
            "下半身", "左足", "左ひざ", "左足首", "右足", "右ひざ", "右足首"
    };

    private final List<Node> nodes = new ArrayList<>();
    private final Map<String, Node> nodeNameMap = new LinkedHashMap<>();

    /**
     * Every scene gets the same nineteen bones in this order, whatever model it belongs to.
     */
    RenderScene() {
        for (int i = 0; i < BONES.length; i++) {
            Node node = new Node(i, BONES[i]);
            nodes.add(node);
            nodeNameMap.put(BONES[i], node);
        }
    }

    public Map<String, Node> getNodeNameMap() {
        return nodeNameMap;
    }

    public List<Node> getNodes() {
        return nodes;
    }

    public static final class Node {
        private final int nodeIndex;
        private final String nodeName;

        private Node(int nodeIndex, String nodeName) {
            this.nodeIndex = nodeIndex;
            this.nodeName = nodeName;
        }

        public int getNodeIndex() {
            return nodeIndex;
        }

        public String getNodeName() {
            return nodeName;
        }
    }
}
