/*
 * Serializable DTO holding a point in time and a list of items; Lombok generates the accessors.
 */
package jp.co.alravel.pisa.dto;

import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class DatetimePaginate<T> implements IDto {

    private static final long serialVersionUID = 4767092236440057145L;
    private Date time;
    private List<T> list;
}
