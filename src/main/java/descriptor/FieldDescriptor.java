/*
 * Holds a field name together with a map of properties keyed by class. Equality and hashing use
 * both the name and the whole map, so two descriptors with the same name but different properties
 * are not equal.
 */
package descriptor;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

public final class FieldDescriptor {
   public final String name;
   /**
    * The constructor stores the caller's map by reference, so later changes to that map also
    * change equals and hashCode results.
    */
   public final Map<Class<?>, Object> properties;

   public FieldDescriptor(String name, Map<Class<?>, Object> properties) {
      this.name = name;
      this.properties = properties;
   }

   public static FieldDescriptor of(String name) {
      // Two descriptors made here are equal whenever their names match, because both use an empty
      // map.
      return new FieldDescriptor(name, Collections.emptyMap());
   }

   public final boolean equals(Object other) {
      boolean result = true;
      if(this == other) {
         return true;
      } else if(!(other instanceof FieldDescriptor)) {
         return false;
      } else {
         FieldDescriptor descriptor = (FieldDescriptor)other;
         String otherName = descriptor.name;
         // A null name makes equals throw here, and makes hashCode throw too.
         boolean sameName = this.name.equals(otherName);
         if(sameName) {
            if(this.properties.equals(descriptor.properties)) {
               return result;
            }
         }

         result = false;
         return result;
      }
   }

   public final int hashCode() {
      // Example: name "a" (hash 97) with an empty map (hash 0) gives 0 + 97 * 31 = 3007.
      return this.properties.hashCode() + this.name.hashCode() * 31;
   }

   public final String toString() {
      StringBuilder builder = new StringBuilder();
      String fieldName = this.name;
      builder.append("FieldDescriptor{name=");
      builder.append(fieldName);
      builder.append(", properties=");
      // Only the map's values are printed; the class keys are left out.
      Collection values = this.properties.values();
      builder.append(values.toString());
      builder.append("}");
      return builder.toString();
   }
}
