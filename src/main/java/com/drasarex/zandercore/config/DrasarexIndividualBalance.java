package com.drasarex.zandercore.config;

/**
 * Optional per-item balance overrides. A null field means that value is not overridden.
 */
public record DrasarexIndividualBalance(
        Double attackDamage,
        Double miningSpeed,
        Double armor,
        Double toughness,
        Double knockbackResistance,
        Integer durability
) {
    /**
     * Returned for ids with no entry. Values for which isEmpty is true are removed by the manager
     * rather than stored.
     */
    public static final DrasarexIndividualBalance EMPTY = new DrasarexIndividualBalance(null, null, null, null, null, null);

    public boolean isEmpty() {
        return attackDamage == null && miningSpeed == null && armor == null && toughness == null
                && knockbackResistance == null && durability == null;
    }
}
