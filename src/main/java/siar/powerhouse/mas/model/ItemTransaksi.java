/*
 * Declares the ItemTransaksi type, which has no fields or methods.
 */
package siar.powerhouse.mas.model;

public class ItemTransaksi {

}
