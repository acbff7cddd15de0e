// Stand-in for the Paper API (org.bukkit.attribute.AttributeInstance): an entity's attribute value.
package org.bukkit.attribute;

public class AttributeInstance {

    private final double value;

    public AttributeInstance(double value) {
        this.value = value;
    }

    public double getValue() {
        return value;
    }
}
