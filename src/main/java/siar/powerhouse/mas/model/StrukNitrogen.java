/*
 * Groups a Nama string, a NoPol string, an integer Tekanan and an ArrayList of Nitrogen entries,
 * with an optional id. The list is held by reference: both constructors and set_NitrogenList store
 * the caller's list object itself, and get_NitrogenList returns that same object. Adding to or
 * clearing the list on either side therefore changes what this object holds.
 */
package siar.powerhouse.mas.model;

import java.util.ArrayList;

public class StrukNitrogen {

    int id, Tekanan;
    String Nama, NoPol;
    /**
     * This list is null after the no-arg constructor, so callers must check for null before
     * iterating.
     */
    ArrayList<Nitrogen> NitrogenList;

    public StrukNitrogen(){

    }

    /**
     * Leaves id at 0, unlike the constructor below.
     */
    public StrukNitrogen(String Nama, String NoPol, int Tekanan, ArrayList<Nitrogen> NitrogenList){
        this.Nama = Nama;
        this.NoPol = NoPol;
        this.Tekanan = Tekanan;
        this.NitrogenList = NitrogenList;
    }

    public StrukNitrogen(int id, String Nama, String NoPol, int Tekanan, ArrayList<Nitrogen> NitrogenList){
        this.id = id;
        this.Nama = Nama;
        this.NoPol = NoPol;
        this.Tekanan = Tekanan;
        this.NitrogenList = NitrogenList;
    }

    public void set_Id(int id){
        this.id = id;
    }

    public void set_Nama(String Nama){
        this.Nama = Nama;
    }

    public void set_NoPol(String NoPol){
        this.NoPol = NoPol;
    }

    public void set_Tekanan(int Tekanan){
        this.Tekanan = Tekanan;
    }

    public void set_NitrogenList(ArrayList<Nitrogen> NitrogenList){
        this.NitrogenList = NitrogenList;
    }

    public int get_Id(){
        return this.id;
    }

    public String get_Nama(){
        return this.Nama;
    }

    public String get_NoPol(){
        return this.NoPol;
    }

    public int get_Tekanan(){
        return this.Tekanan;
    }

    public ArrayList<Nitrogen> get_NitrogenList(){
        return this.NitrogenList;
    }
}
