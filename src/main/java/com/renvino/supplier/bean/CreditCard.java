/*
 * Holds a card's id, name and image as strings.
 */
package com.renvino.supplier.bean;

public class CreditCard {
	public String card_id;
	public String card_name;
	public String card_img;
}
