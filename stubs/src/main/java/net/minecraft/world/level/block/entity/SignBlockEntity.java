// Stand-in for Minecraft SignBlockEntity: a sign's front and back text.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class SignBlockEntity extends BlockEntity {
    private SignText frontText = new SignText();
    private SignText backText = new SignText();

    public SignBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.SIGN, pos, state);
    }

    public SignText getText(boolean isFrontText) {
        return isFrontText ? frontText : backText;
    }

    public boolean setText(SignText text, boolean isFrontText) {
        if (isFrontText)
            frontText = text;
        else
            backText = text;
        // Always true and with no change notice; Minecraft returns false when the side's text is
        // unchanged.
        return true;
    }
}
