// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.client.gui.components;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * A one-line text field. It takes typed characters and editing keys only while focused (a click
 * on it focuses it through the screen), visible and editable; each change that the filter accepts
 * goes to the responder. It draws its text, or its hint while empty and unfocused.
 */
public class EditBox extends AbstractWidget {
    private static final int KEY_BACKSPACE = 259;
    private static final int KEY_DELETE = 261;
    private static final int KEY_RIGHT = 262;
    private static final int KEY_LEFT = 263;
    private static final int KEY_HOME = 268;
    private static final int KEY_END = 269;

    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursorPos;
    private boolean bordered = true;
    private boolean editable = true;
    private int textColor = 0xE0E0E0;
    private int textColorUneditable = 0x707070;
    private Predicate<String> filter = Objects::nonNull;
    @Nullable
    private Consumer<String> responder;
    @Nullable
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public void setFilter(Predicate<String> filter) {
        this.filter = filter;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            value = value.substring(0, maxLength);
            onValueChange(value);
        }
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public void setBordered(boolean bordered) {
        this.bordered = bordered;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public void setTextColorUneditable(int color) {
        this.textColorUneditable = color;
    }

    public String getValue() {
        return value;
    }

    /** Replaces the text when the filter accepts it (cut to the max length); the cursor goes to the end. */
    public void setValue(String text) {
        if (!filter.test(text)) return;
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursorPos = value.length();
        onValueChange(value);
    }

    /** Inserts at the cursor, dropping control characters and '§', up to the max length. */
    public void insertText(String text) {
        StringBuilder allowed = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (isAllowedChatCharacter(c)) allowed.append(c);
        }
        int room = maxLength - value.length();
        if (room <= 0) return;
        String insert = allowed.length() > room ? allowed.substring(0, room) : allowed.toString();
        String next = value.substring(0, cursorPos) + insert + value.substring(cursorPos);
        if (!filter.test(next)) return;
        value = next;
        cursorPos += insert.length();
        onValueChange(value);
    }

    /** Deletes count characters after the cursor (count > 0) or before it (count < 0). */
    public void deleteChars(int count) {
        if (value.isEmpty()) return;
        int from = Math.max(0, Math.min(cursorPos, cursorPos + count));
        int to = Math.min(value.length(), Math.max(cursorPos, cursorPos + count));
        if (from == to) return;
        String next = value.substring(0, from) + value.substring(to);
        if (!filter.test(next)) return;
        value = next;
        cursorPos = from;
        onValueChange(value);
    }

    public void moveCursorTo(int pos) {
        cursorPos = Math.max(0, Math.min(value.length(), pos));
    }

    private void onValueChange(String text) {
        if (responder != null) responder.accept(text);
    }

    public boolean canConsumeInput() {
        return visible && isFocused() && editable;
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (!canConsumeInput() || !isAllowedChatCharacter(codePoint)) return false;
        insertText(Character.toString(codePoint));
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!canConsumeInput()) return false;
        switch (keyCode) {
            case KEY_BACKSPACE -> deleteChars(-1);
            case KEY_DELETE -> deleteChars(1);
            case KEY_RIGHT -> moveCursorTo(cursorPos + 1);
            case KEY_LEFT -> moveCursorTo(cursorPos - 1);
            case KEY_HOME -> moveCursorTo(0);
            case KEY_END -> moveCursorTo(value.length());
            default -> {
                return false;
            }
        }
        return true;
    }

    /** A click puts the cursor at the end of the text (the screen focuses the box). */
    @Override
    public void onClick(double mouseX, double mouseY) {
        moveCursorTo(value.length());
    }

    @Override
    public void playDownSound() {}

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int x = bordered ? getX() + 4 : getX();
        int y = bordered ? getY() + (height - 8) / 2 : getY();
        if (!value.isEmpty()) {
            graphics.drawString(font, value, x, y, editable ? textColor : textColorUneditable, true);
        } else if (hint != null && !isFocused()) {
            graphics.drawString(font, hint, x, y, textColor, true);
        }
    }

    private static boolean isAllowedChatCharacter(char c) {
        return c != '§' && c >= ' ' && c != 127;
    }
}
