/*
 * Scales each rendered avatar by its resolved height after the renderer's own scaling. It also
 * moves the name tag anchor by the same factor so the tag follows the resized model. Both hooks
 * look up the height through HeightResolver using the render state's entity id, and both do
 * nothing when the height is exactly 1.0.
 */
package com.github.caltabex.tiny.mixin;

import com.github.caltabex.tiny.util.HeightResolver;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AvatarRenderer.class)
public class AvatarRendererMixin {

    /**
     * This runs at the tail of the scale step, so the factor multiplies whatever scale the pose
     * stack already holds.
     */
    @Inject(method = "scale*", at = @At("TAIL"))
    private void tiny$onScale(AvatarRenderState state, PoseStack poseStack, CallbackInfo ci) {
        HeightResolver.Result result = HeightResolver.resolve(state.id);
        if (result.height() == 1.0f) {
            return;
        }
        // Dwarf mode stretches only the vertical axis: a height of 0.5 gives scale (1, 0.5, 1),
        // while the non-dwarf branch gives (0.5, 0.5, 0.5).
        if (result.dwarf()) {
            poseStack.scale(1.0f, result.height(), 1.0f);
        } else {
            poseStack.scale(result.height(), result.height(), result.height());
        }
    }

    @Inject(method = "extractRenderState*", at = @At("TAIL"))
    private void tiny$adjustNameTagAttachment(
        Avatar entity,
        AvatarRenderState state,
        float partialTicks,
        CallbackInfo ci
    ) {
        // A null attachment means no name tag is placed, so there is nothing to move.
        if (state.nameTagAttachment == null) {
            return;
        }
        HeightResolver.Result result = HeightResolver.resolve(state.id);
        if (result.height() == 1.0f) {
            return;
        }
        // Only y is multiplied, so an attachment at y 2.0 with height 0.5 ends up at y 1.0, and x
        // and z are kept.
        state.nameTagAttachment = new Vec3(
            state.nameTagAttachment.x,
            state.nameTagAttachment.y * result.height(),
            state.nameTagAttachment.z
        );
    }
}
