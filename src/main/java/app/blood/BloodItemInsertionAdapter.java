/*
 * Room insertion adapter that writes one LocalBloodItem into the BloodItem table with INSERT OR
 * REPLACE, so a row clashing on a unique key is overwritten instead of failing. c() gives the SQL
 * with seven placeholders, and e() binds an item's fields to them in column order.
 */
package app.blood;

import com.lanrevan.provin.data.database.ProvinDatabase;

public final class BloodItemInsertionAdapter extends j1.d_2 {
    @Override
    public final String c() {
        return "INSERT OR REPLACE INTO `BloodItem` (`sku_id`,`collection_id`,`sku_price`,`sku_old_price`,`sku_exchange_currency`,`sku_exchange_rate`,`count`) VALUES (?,?,?,?,?,?,?)";
    }

   @Override
    public final void e(m1.f_2 statement, Object obj) {
       LocalBloodItem localBloodItem = (LocalBloodItem) obj;
       // Placeholder indexes start at 1 and follow the column list in c(): 1 is sku_id and 7 is
       // count.
       statement.J(1, localBloodItem.getSkuId());
       statement.J(2, localBloodItem.getCollectionId());
       statement.y(3, localBloodItem.getPrice());
       // A null field goes through a separate call instead of being unboxed, since calling
       // doubleValue() on a null Double would throw NullPointerException.
       if (localBloodItem.getOldPrice() == null) {
           statement.f0(4);
       } else {
           statement.y(4, localBloodItem.getOldPrice().doubleValue());
       }
       if (localBloodItem.getExchangeCurrency() == null) {
           statement.f0(5);
       } else {
           statement.t(5, localBloodItem.getExchangeCurrency());
       }
       if (localBloodItem.getExchangeRate() == null) {
           statement.f0(6);
       } else {
           statement.y(6, localBloodItem.getExchangeRate().doubleValue());
       }
       statement.J(7, localBloodItem.getCount());
   }

    public BloodItemInsertionAdapter(ProvinDatabase provinDatabase) {
        super(provinDatabase, 1);
    }
}
