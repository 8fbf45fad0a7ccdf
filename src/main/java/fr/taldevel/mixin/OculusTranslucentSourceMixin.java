package fr.taldevel.mixin;

import fr.taldevel.client.PackWaves;

import java.util.Optional;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Patch the Oculus translucent terrain vertex shader source through {@link PackWaves#patch}.
 * Pseudo + string target name so no compile-time dependency on Oculus.
 */
@Pseudo
@Mixin(targets = "net.irisshaders.iris.pipeline.SodiumTerrainPipeline", remap = false)
public abstract class OculusTranslucentSourceMixin {

	/**
	 * require = 0 keeps loading when this method is absent; cancellable is needed for
	 * setReturnValue, and RETURN sees the finished source.
	 */
	@Inject(method = "getTranslucentVertexShaderSource", at = @At("RETURN"), cancellable = true, remap = false, require = 0)
	private void taldevel$injectWaves(CallbackInfoReturnable<Optional<String>> cir) {
		// Whatever patch returns replaces the shader source this pipeline would have returned.
		cir.setReturnValue(PackWaves.patch(cir.getReturnValue()));
	}
}
