/*
 * Holds one record of fifteen text fields plus an int id in a mutable object that does no
 * validation and computes nothing. Callers either build an empty object and fill it through the
 * set_ methods, or pass all fifteen strings in a single constructor call. A second full
 * constructor also takes the id first. Each getter returns exactly what was stored, so null or
 * empty strings come back out unchanged. The birth date is kept as three separate strings, and
 * nothing here checks that together they form a real date.
 */
package siar.powerhouse.mas.model;

public class Log_Pendaftaran {
    
    /**
     * Stays 0 unless the id-taking constructor or set_Id supplies a value; the fifteen-argument
     * constructor leaves it at 0.
     */
    int id;
    /**
     * These fields are package-private, so other classes in this package can read or overwrite
     * them directly without going through the setters.
     */
    String Hp_Penyelia, Hp_Pendaftar, Nama_Depan, Nama_Belakang, Email, KTP, Tempat_Lahir, Tanggal_Lahir, Bulan_Lahir, Tahun_Lahir, Alamat,
        Kabupaten, Kode_Pos, Propinsi, Ibu_Kandung;
    
    public Log_Pendaftaran(){}
    
    /**
     * Every parameter is a String, so swapping two arguments still compiles and silently stores
     * each value in the other's field. Callers must keep exactly this order: Hp_Penyelia,
     * Hp_Pendaftar, Nama_Depan, Nama_Belakang, Email, KTP, the three birth-date parts, Alamat,
     * Kabupaten, Kode_Pos, Propinsi, Ibu_Kandung.
     */
    public Log_Pendaftaran(String Hp_Penyelia, String Hp_Pendaftar, String Nama_Depan, String Nama_Belakang, String Email, 
        String KTP, String Tempat_Lahir, String Tanggal_Lahir, String Bulan_Lahir, String Tahun_Lahir, String Alamat, String Kabupaten, 
            String Kode_Pos, String Propinsi, String Ibu_Kandung){
        this.Hp_Penyelia = Hp_Penyelia;
        this.Hp_Pendaftar = Hp_Pendaftar;
        this.Nama_Depan = Nama_Depan;
        this.Nama_Belakang = Nama_Belakang;
        this.Email = Email;
        this.KTP = KTP;
        this.Tempat_Lahir = Tempat_Lahir;
        this.Tanggal_Lahir = Tanggal_Lahir;
        this.Bulan_Lahir = Bulan_Lahir;
        this.Tahun_Lahir = Tahun_Lahir;
        this.Alamat = Alamat;
        this.Kabupaten = Kabupaten;
        this.Kode_Pos = Kode_Pos;
        this.Propinsi = Propinsi;
        this.Ibu_Kandung = Ibu_Kandung;
    }
    
    /**
     * Takes the same fifteen strings in the same order, with the id in front of them.
     */
    public Log_Pendaftaran(int id, String Hp_Penyelia, String Hp_Pendaftar, String Nama_Depan, String Nama_Belakang, String Email, 
        String KTP, String Tempat_Lahir, String Tanggal_Lahir, String Bulan_Lahir, String Tahun_Lahir, String Alamat, 
            String Kabupaten, 
            String Kode_Pos, String Propinsi, String Ibu_Kandung){
        this.id = id;
        this.Hp_Penyelia = Hp_Penyelia;
        this.Hp_Pendaftar = Hp_Pendaftar;
        this.Nama_Depan = Nama_Depan;
        this.Nama_Belakang = Nama_Belakang;
        this.Email = Email;
        this.KTP = KTP;
        this.Tempat_Lahir = Tempat_Lahir;
        this.Tanggal_Lahir = Tanggal_Lahir;
        this.Bulan_Lahir = Bulan_Lahir;
        this.Tahun_Lahir = Tahun_Lahir;
        this.Alamat = Alamat;
        this.Kabupaten = Kabupaten;
        this.Kode_Pos = Kode_Pos;
        this.Propinsi = Propinsi;
        this.Ibu_Kandung = Ibu_Kandung;
    }
    
    /**
     * Any int is accepted here, including zero and negative values.
     */
    public void set_Id(int id){
        this.id = id;
    } 
    
    public void set_Hp_Penyelia(String Hp_Penyelia){
        this.Hp_Penyelia = Hp_Penyelia;
    } 
    
    public void set_Hp_Pendaftar(String Hp_Pendaftar){
        this.Hp_Pendaftar = Hp_Pendaftar;
    } 
    
    public void set_Nama_Depan(String Nama_Depan){
        this.Nama_Depan = Nama_Depan;
    } 
    
    public void set_Nama_Belakang(String Nama_Belakang){
        this.Nama_Belakang = Nama_Belakang;
    } 
    
    public void set_Email(String Email){
        this.Email = Email;
    } 
    
    public void set_KTP(String KTP){
        this.KTP = KTP;
    } 
    
    public void set_Tempat_Lahir(String Tempat_Lahir){
        this.Tempat_Lahir = Tempat_Lahir;
    } 
    
    public void set_Tanggal_Lahir(String Tanggal_Lahir){
        this.Tanggal_Lahir = Tanggal_Lahir;
    } 
    
    public void set_Bulan_Lahir(String Bulan_Lahir){
        this.Bulan_Lahir = Bulan_Lahir;
    } 
    
    public void set_Tahun_Lahir(String Tahun_Lahir){
        this.Tahun_Lahir = Tahun_Lahir;
    } 
    
     public void set_Alamat(String Alamat){
        this.Alamat = Alamat;
    } 
     
    public void set_Kabupaten(String Kabupaten){
        this.Kabupaten = Kabupaten;
    } 
    
    /**
     * Kode_Pos is stored as text, so leading zeros are kept and non-digit characters are not
     * rejected.
     */
    public void set_Kode_Pos(String Kode_Pos){
        this.Kode_Pos = Kode_Pos;
    } 
    
    public void set_Propinsi(String Propinsi){
        this.Propinsi = Propinsi;
    } 
    
    public void set_Ibu_Kandung(String Ibu_Kandung){
        this.Ibu_Kandung = Ibu_Kandung;
    } 
    
    /**
     * Returns 0 for an object that never received an id.
     */
    public int get_Id(){
        return this.id;
    }
    
    public String get_Hp_Penyelia(){
        return this.Hp_Penyelia;
    }
    
    public String get_Hp_Pendaftar(){
        return this.Hp_Pendaftar;
    }

    public String get_Nama_Depan(){
        return this.Nama_Depan;
    }
    public String get_Nama_Belakang(){
        return this.Nama_Belakang;
    }
    public String get_Email(){
        return this.Email;
    }
    public String get_KTP(){
        return this.KTP;
    }
    public String get_Tempat_Lahir(){
        return this.Tempat_Lahir;
    }
    public String get_Tanggal_Lahir(){
        return this.Tanggal_Lahir;
    }
    public String get_Bulan_Lahir(){
        return this.Bulan_Lahir;
    }
    public String get_Tahun_Lahir(){
        return this.Tahun_Lahir;
    }
    
     public String get_Alamat(){
        return this.Alamat;
    }
     
    public String get_Kabupaten(){
        return this.Kabupaten;
    }
    
     public String get_Kode_Pos(){
        return this.Kode_Pos;
    }
     
    public String get_Propinsi(){
        return this.Propinsi;
    }
    
     public String get_Ibu_Kandung(){
        return this.Ibu_Kandung;
    }
}
