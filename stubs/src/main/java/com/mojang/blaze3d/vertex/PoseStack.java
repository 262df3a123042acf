// Stand-in for Mojang's PoseStack: a stack of translations applied to what is drawn.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<float[]> stack = new ArrayDeque<>();
    private float[] top = new float[3];

    public void pushPose() {
        stack.push(top.clone());
    }

    public void popPose() {
        if (stack.isEmpty()) throw new IllegalStateException("popPose without pushPose");
        top = stack.pop();
    }

    public void translate(float x, float y, float z) {
        top[0] += x;
        top[1] += y;
        top[2] += z;
    }

    /** The current translation {x, y, z}. */
    public float[] offset() {
        return top.clone();
    }
}
