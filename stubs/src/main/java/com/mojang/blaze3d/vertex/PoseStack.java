// Stand-in for Minecraft's renderer (stubs/): keeps only the scale applied to a model.
package com.mojang.blaze3d.vertex;

public class PoseStack {

    private float scaleX = 1.0f;
    private float scaleY = 1.0f;
    private float scaleZ = 1.0f;

    public void scale(float x, float y, float z) {
        scaleX *= x;
        scaleY *= y;
        scaleZ *= z;
    }

    @Override
    public String toString() {
        return String.format("%.4f, %.4f, %.4f", scaleX, scaleY, scaleZ);
    }
}
