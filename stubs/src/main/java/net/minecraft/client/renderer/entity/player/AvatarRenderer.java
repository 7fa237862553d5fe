// Stand-in for Minecraft's player renderer (stubs/): draws nothing. At the end of scale and
// extractRenderState it calls the @Inject(at = @At("TAIL")) handlers of the mixins that target it
// and whose method matches; nothing else of Mixin is rebuilt.
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.phys.Vec3;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public class AvatarRenderer {

    private static final List<Class<?>> MIXINS = new ArrayList<>();

    /** Keeps the mixin class if its @Mixin (kept in the class file only) names this renderer. */
    public static void applyMixin(Class<?> mixin) throws IOException {
        ClassNode node = new ClassNode();
        try (InputStream in = mixin.getResourceAsStream(mixin.getSimpleName() + ".class")) {
            new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
        }
        if (node.invisibleAnnotations == null) return;
        for (AnnotationNode annotation : node.invisibleAnnotations) {
            if (annotation.desc.equals(Type.getDescriptor(Mixin.class))
                    && annotation.values.get(0).equals("value")
                    && ((List<?>) annotation.values.get(1)).contains(Type.getType(AvatarRenderer.class))) {
                MIXINS.add(mixin);
            }
        }
    }

    public void extractRenderState(Avatar avatar, AvatarRenderState state, float partialTick) {
        state.id = avatar.getId();
        // A fixed name tag height here; the game takes it from the entity's attachment points.
        state.nameTagAttachment = new Vec3(0.0, 2.0, 0.0);
        inject("extractRenderState", avatar, state, partialTick);
    }

    public void scale(AvatarRenderState state, PoseStack poseStack) {
        poseStack.scale(0.9375f, 0.9375f, 0.9375f);
        inject("scale", state, poseStack);
    }

    private void inject(String method, Object... args) {
        for (Class<?> mixin : MIXINS) {
            for (Method handler : mixin.getDeclaredMethods()) {
                Inject inject = handler.getAnnotation(Inject.class);
                if (inject == null || !inject.at()[0].value().equals("TAIL")
                        || Arrays.stream(inject.method()).noneMatch(m -> m.split("[*(]")[0].equals(method))) {
                    continue;
                }
                Object[] withInfo = Arrays.copyOf(args, args.length + 1);
                withInfo[args.length] = new CallbackInfo(method, false);
                try {
                    handler.setAccessible(true);
                    // The handler runs on a new instance of the mixin class, not on the renderer
                    // itself as applied Mixin code does.
                    handler.invoke(mixin.getDeclaredConstructor().newInstance(), withInfo);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Mixin handler " + handler + " failed", e);
                }
            }
        }
    }
}
