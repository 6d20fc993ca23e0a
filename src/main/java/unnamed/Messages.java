/*
 * Looks up the program's texts in a static table whose rows are keys and whose columns are
 * languages. The column chosen by setLanguage is shared static state that every later getMessage
 * call reads, so one call switches the language for all callers.
 */
package unnamed;

/**
 * The texts of the program in its five languages, in the language chooser's order: 0 English,
 * 1 German, 2 Spanish, 3 French, 4 Italian. A key is a row of the table.
 */
public final class Messages {

	/**
	 * Its row gives each language's text written in that language itself, not in the chosen one.
	 */
	public static final int MESSAGE_LANGUAGE = 0;
	public static final int noStorage = 1;
	public static final int badScreenSize = 2;
	/**
	 * Ends with a space in every language; LoadingView appends the picture's file name to it.
	 */
	public static final int loadFailed = 3;
	public static final int accessDenied = 4;
	public static final int outOfMemory = 5;
	/**
	 * In every language the prefix ends and the suffix begins with a space, leaving room for a
	 * picture name between them.
	 */
	public static final int tooSmallPrefix = 6;
	public static final int tooSmallSuffix = 7;
	public static final int noPictures = 8;
	public static final int decoding = 9;
	public static final int decodeFailed = 10;
	public static final int loadedFrom = 11;
	public static final int bytes = 12;

	/**
	 * One row per key, 0 to 12, and one column per language; every row holds five entries, which
	 * the bound setLanguage takes from row 0 relies on.
	 */
	private static final String[][] texts = {
		{ "English. Move left or right to choose a language and press fire to start. Use the pull and zoom tools to shape your photos.",
		  "Deutsch. Links oder rechts waehlt eine Sprache, Feuer startet. Mit den Zieh- und Zoomwerkzeugen formen Sie Ihre Fotos.",
		  "Espanol. Izquierda o derecha elige un idioma, fuego empieza. Use las herramientas de estirar y ampliar en sus fotos.",
		  "Francais. Gauche ou droite choisit une langue, feu commence. Utilisez les outils tirer et zoomer sur vos photos.",
		  "Italiano. Sinistra o destra sceglie una lingua, fuoco inizia. Usa gli strumenti tira e zoom sulle tue foto." },
		{ "This phone is not supported: no picture folders are known for it.",
		  "Dieses Telefon wird nicht unterstuetzt: keine Bildordner bekannt.",
		  "Este telefono no es compatible: no se conocen carpetas de imagenes.",
		  "Ce telephone n'est pas pris en charge: aucun dossier d'images connu.",
		  "Questo telefono non e supportato: nessuna cartella di immagini nota." },
		{ "This screen size is not supported.",
		  "Diese Bildschirmgroesse wird nicht unterstuetzt.",
		  "Este tamano de pantalla no es compatible.",
		  "Cette taille d'ecran n'est pas prise en charge.",
		  "Questa dimensione dello schermo non e supportata." },
		{ "Could not load ", "Laden fehlgeschlagen: ", "No se pudo cargar ", "Chargement impossible: ", "Impossibile caricare " },
		{ "Access to the picture was denied.", "Zugriff auf das Bild verweigert.", "Acceso a la imagen denegado.",
		  "Acces a l'image refuse.", "Accesso all'immagine negato." },
		{ ": out of memory.", ": zu wenig Speicher.", ": memoria insuficiente.", ": memoire insuffisante.", ": memoria insufficiente." },
		{ "The picture ", "Das Bild ", "La imagen ", "L'image ", "L'immagine " },
		{ " is too small.", " ist zu klein.", " es demasiado pequena.", " est trop petite.", " e troppo piccola." },
		{ "No pictures found.", "Keine Bilder gefunden.", "No se encontraron imagenes.", "Aucune image trouvee.", "Nessuna immagine trovata." },
		{ "Opening picture...", "Bild wird geoeffnet...", "Abriendo imagen...", "Ouverture de l'image...", "Apertura immagine..." },
		{ "The picture could not be opened.", "Das Bild konnte nicht geoeffnet werden.", "No se pudo abrir la imagen.",
		  "L'image n'a pas pu etre ouverte.", "Impossibile aprire l'immagine." },
		{ "Loaded from ", "Geladen aus ", "Cargada de ", "Chargee depuis ", "Caricata da " },
		{ " bytes", " Bytes", " bytes", " octets", " byte" },
	};

	/**
	 * Column index into texts; it starts at 0, English.
	 */
	private static int language = 0;

	/** A value outside 0..4 is ignored. */
	public static void setLanguage(int language) {
		// The bound is the width of row 0, which is 5: setLanguage(5) or setLanguage(-1) leaves
		// the current language as it was.
		if (language >= 0 && language < texts[0].length)
			Messages.language = language;
	}

	public static int getLanguage() {
		return language;
	}

	public static String getMessage(int key) {
		// A key outside 0 to 12 throws ArrayIndexOutOfBoundsException; for example key decoding
		// (9) with language 1 returns "Bild wird geoeffnet...".
		return texts[key][language];
	}
}
