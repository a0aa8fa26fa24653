/*
 * Holds the 42 UI strings of the current language, read from /strings.txt, where languages are
 * numbered from 1 and each is a block of 42 non-blank lines in turn. initLanguage picks the stored
 * language or one derived from the locale prefix, and get returns a string by index.
 */
import java.io.InputStream;

class StringTable {
   static StringTable instance = new StringTable();
   private static String[] strings = new String[42];
   static int language;

   public static void loadStrings(int language) {
      try {
         // A missing resource gives null, and the resulting exception is caught below, so the
         // previous strings remain.
         InputStream stream = instance.getClass().getResourceAsStream("/strings.txt");

         int i;
         // skip the blocks of the languages before this one
         for(i = 0; i < (language - 1) * 42; ++i) {
            readLine(stream);
         }

         for(i = 0; i < 42; ++i) {
            strings[i] = readLine(stream);
         }
         stream.close();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   static String readLine(InputStream stream) {
      StringBuffer buffer = new StringBuffer(128);

      try {
         while(true) {
            int read = stream.read();
            // Each byte becomes one char, so only single-byte text maps directly. A CR LF pair
            // ends the line at the CR, and the LF then gives an empty line that is skipped.
            if(read != 10 && read != 13 && read != -1) {
               buffer.append((char)read);
               continue;
            }

            // blank lines are skipped; the end of the stream ends the last line
            if(buffer.length() > 0 || read == -1) {
               // At the end of the stream an empty string comes back, so a short file fills the
               // remaining entries with "".
               return buffer.toString();
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
         return buffer.toString();
      }
   }

   static void initLanguage(String locale, String variant) {
      language = SettingsStore.readLanguage();
      // 0 means no stored choice; Italian, French, German and Spanish prefixes then give 2 to 5,
      // and any other locale, or none, gives 1.
      if(language == 0) {
         if(locale != null) {
            if(locale.startsWith("it")) {
               language = 2;
            } else if(locale.startsWith("fr")) {
               language = 3;
            } else if(locale.startsWith("de")) {
               language = 4;
            } else if(locale.startsWith("es")) {
               language = 5;
            } else {
               language = 1;
            }
         } else {
            language = 1;
         }
      }

      loadStrings(language);
   }

   static String get(int index) {
      return strings[index];
   }
}
