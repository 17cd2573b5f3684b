// Stand-in for Brigadier, written for zandercore's calls.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class DoubleArgumentType implements ArgumentType<Double> {
    private final double minimum;
    private final double maximum;

    private DoubleArgumentType(double minimum, double maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public static DoubleArgumentType doubleArg(double min, double max) { return new DoubleArgumentType(min, max); }

    public static double getDouble(CommandContext<?> context, String name) {
        return context.getArgument(name, double.class);
    }

    /** A decimal number from minimum to maximum; anything else is refused. */
    @Override
    public Double parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        // Takes the whole word up to the next space, so 5x is refused outright; Brigadier's number
        // reading stops at the first character that is not a digit, '.' or '-'.
        String word = reader.readNumber();
        double value;
        try {
            value = Double.parseDouble(word);
        } catch (NumberFormatException e) {
            reader.setCursor(start);
            throw CommandSyntaxException.at(reader, "'" + word + "' is not a number");
        }
        if (value < minimum || value > maximum) {
            reader.setCursor(start);
            throw CommandSyntaxException.at(reader, value + " is not from " + minimum + " to " + maximum);
        }
        return value;
    }
}
