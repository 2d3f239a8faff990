/*
 * Represents one execution of an order, filled from four consecutive strings read off an iterator.
 * Its persistence operations all throw UnsupportedOperationException, so it only carries data.
 */
package jp.co.alravel.pisa.models.hts;

import java.util.Iterator;

import jp.co.alravel.pisa.models.IModel;
import lombok.Data;

@Data
public class ConvertOrderDetailExecution implements IModel {

    private String executionQuantity;

    private String executionPrice;

    private String executionDateTime;

    private String executionExchangeCode;

    private static final long serialVersionUID = -2703424350466640053L;

    /**
     * Consumes exactly four elements, in field order, and leaves the iterator just past them; with
     * fewer remaining, next() throws NoSuchElementException.
     */
    public ConvertOrderDetailExecution(Iterator<String> iterator) {
        executionQuantity = iterator.next();
        executionPrice = iterator.next();
        executionDateTime = iterator.next();
        executionExchangeCode = iterator.next();
    }


    @Override
    public void destroy() {
        throw new UnsupportedOperationException("ConvertOrderDetailExecution#destroy");
    }

    @Override
    public void fetch() {
        throw new UnsupportedOperationException("ConvertOrderDetailExecution#fetch");
    }

    @Override
    public void save() {
        throw new UnsupportedOperationException("ConvertOrderDetailExecution#save");
    }
}
