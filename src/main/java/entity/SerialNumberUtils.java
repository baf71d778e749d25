/*
 * Maps a device serial string to a device-kind code by reading the four characters at index 20 to
 * 23.
 */
package entity;

public class SerialNumberUtils {

    public static final String PHONE = "0001" ;
    public static final String COMPUTER = "0002" ;
    public static final String MATRIX = "0003" ;
    public static final String   SENSOR = "0004" ;

    public static final String CAMERA = "0005";
    public static final String GATEWAY = "0006";
    private static final String UNKNOWN = "unknown";


    public static String getType(String str){
         if(str == null) return "" ;
          // Strings shorter than 25 characters give "", even though the slice only needs 24. For
          // example, a 25-character string with "0005" at index 20 to 23 returns CAMERA, and
          // "0009" there returns "unknown".
          if(str.length() >= 25){
                switch(str.substring(20,24)){
                   case  "0001" :
                               return PHONE ;
                   case  "0002" :
                               return  COMPUTER ;
                   case "0003":
                               return MATRIX ;
                   case "0004":
                               return  SENSOR ;
                   case "0005":
                              return CAMERA ;
                   case "0006":
                              return GATEWAY ;
                    default: return UNKNOWN ;

                }
          }else{
           return  "" ;
          }
    }
}
