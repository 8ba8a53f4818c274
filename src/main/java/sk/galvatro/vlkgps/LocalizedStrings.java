/*
 * Supplies the program's translation table to the localized strings base class in the UI library
 * through its constructor. The table is a fixed two-dimensional array: the first row holds
 * language codes, the second each language's own name, and every later row an English text
 * followed by its Slovak, Czech and French forms in the same column order as the codes. Rows with
 * only the English entry, such as the coordinate format names and unit abbreviations, carry no
 * translations. Several rows near the end leave the French entry empty. How the base class treats
 * short rows and empty strings decides what is shown for them.
 */
package sk.galvatro.vlkgps;

/**
 * Enumeration of all used text resources.
 * 
 */
public final class LocalizedStrings extends sk.galvatro.vlkui.LocalizedStrings {

	/**
	 * A row written as { "D", } is legal Java: the trailing comma is ignored, giving a one-element
	 * array. Columns must stay aligned with the codes in the first row, so a new language needs a
	 * code, a name and one entry in every row that is translated. Some English texts, Speed and
	 * Altitude among them, appear in two rows with different translations.
	 */
	private final static String[][] table = {
	// translations
			{ "en", "sk", "cz", "fr" }, { "English", "Slovensky", "Česky", "Français" }, { "Language", "Jazyk", "Jazyk", "Langage" },
			{ "Exit!", "Koniec!", "Konec!", "Quitter!" }, { "Menu", "Menu", "Menu", "Menu" },
			{ "Setup", "Nastavenie", "Nastavení", "Configuration" }, { "Find Bluetooth", "Hľadať Bluetooth", "Hledat Bluetooth", "Trouver Périph. BT" },
			{ "Connect", "Pripojiť", "Připojit", "Connexion" }, { "Waypoint", "Traťový bod", "Traťový bod", "Point de passage" },
			{ "Lon", "Dĺžka", "Dloužka", "Lon" }, { "Lat", "Šírka", "Šířka", "Lat" }, { "Select", "Vyber", "Vyber", "Sélectionner" },
			{ "Add", "Pridať", "Přidat", "Ajouter" }, { "Name", "Meno", "Jméno", "Nom" }, { "Ident", "Popis", "Popis", "Id" },
			{ "City", "Mesto", "Město", "Ville" }, { "Country", "Krajina", "Krajina", "Pays" },
			{ "Description", "Popis", "Popis", "Description" }, { "Altitude[m]", "Výška[m]", "Výška[m]", "Altitude[m]" },
			{ "Proximity[km]", "Okolie[km]", "Okolí[km]", "Proximité[km]" }, { "Symbol", "Symbol", "Symbol", "Symbole" },
			{ "Color", "Farba", "Barva", "Couleur" }, { "Delete!", "Vymazať!", "Smazat!", "Effacer!" }, { "Save!", "Uložiť!", "Uložit!", "Enregistrer!" },
			{ "Save as new!", "Uložiť ako nový!", "Uložit jako nový!", "Enregistrer sous..." }, { "Edit", "Editovať", "Editovat", "Éditer" },
			{ "Elevation[m]", "Výška[m]", "Výška[m]", "Élévation[m]" }, { "Text style", "Štýl textu", "Styl textu", "Style du texte" },
			{ "Bold", "Tučné", "Tučné", "Gras" }, { "Large", "Veľké", "Velké", "Grand" }, { "Default", "Predvolená", "Předvolená", "Par défaut" },
			{ "Red", "Červená", "Červená", "Rouge" }, { "Green", "Zelená", "Zelená", "Vert" }, { "Blue", "Modrá", "Modrá", "Bleu" },
			{ "Backlight", "Podsvietenie", "Podsvícení", "Rétro-éclairage" }, { "Screen saver OFF", "Vypnutie šetriča", "Vypnutí spořiče", "Pas d'éco. d'écran" },
			{ "Debug", "Debug", "Debug", "Debug" },
			
			{ "GPS", "GPS", "GPS", "GPS" }, { "System", "Systém", "Systém", "Système" }, 
			{ "Fullscreen", "Celá obrazovka", "Celá obrazovka", "Plein écran" },
			{ "Navigate to", "Navigovať k bodu", "Navigovat k bodu", "Naviguer vers..." }, { "Go to", "Prejsť na bod", "Přejít na bod", "Aller à..." },
			{ "Track", "Trasa", "Trasa", "Enregistrement" }, { "Record", "Záznam", "Záznam", "Enregistrer" }, { "Pause", "Pauza", "Pauza", "Pause" },
			{ "Stop", "Stop", "Stop", "Stop" }, { "Route", "Cesta", "Cesta", "Route" }, { "Math speed", }, { "Hide navigate to", "Vypnúť navigáciu k bodu", "Vypnout navigaci k bodu", "Cacher nav. vers..." }, { "Hide ident", "Skryť popis", "Schovat popis", "Cacher Id" },
			{ "Trace compression", "Kompresia cesty", "Komprese cesty", "Compresser enregistrement" }, { "Export", "Export", "Export", "Exporter" },
			{ "File format", "Formát súboru", "Formát souboru", "Format de fichier" }, { "File name", "Meno súboru", "Jméno souboru", "Nom du fichier" },
			{ "Actual coordinates", "Aktuálne súradnice", "Aktuální souřadnice", "Coordonnées actuelles" }, { "Directory", "Adresár", "Adresář", "Répertoire" },
			{ "Use", "Použi", "Použi", "Utiliser..." }, { "Import", "Import", "Import", "Importer..." }, { "Select file", "Vyber súbor", "Vyber soubor", "Sélectionner fichier" },
			{ "Day mode", "Denný režim", "Denní režim", "Mode jour" }, { "Change phone type", "Zmeniť typ telefónu", "Změnit typ telefónu", "Changer type téléphone" },
			{ "Quick menu", "Rýchla voľba", "Rychlá volba", "Menu rapide" }, { "Record new/Stop", "Nový záznam/Stop", "Nový záznam/Stop", "Nouvel enregistrement/Stop" },
			{ "Last track", "Posledná stopa", "Poslední stopa", "Dernier enregistrement" }, { "Show", "Zobraz", "Zobraz", "Montrer" },
					{ "Clear", "Zmazať", "Smazat", "Effacer" },
			{ "Find", "Hľadať", "Hledat", "Trouver" }, { "Units", "Jednotky", "Jednotky", "Unités" },
			{ "Coordinates", "Súradnice", "Souřadnice", "Coordonnées" }, { "D", }, { "DM", }, { "DMS", },
			{ "Distance", "Vzdialenosť", "Vzdálenost", "Distance" }, { "Altitude", "Výška", "Výška", "Altitude" },
			{ "Speed", "Rýchlosť", "Rychlost", "Vitesse" }, { "m, km", }, { "mi", }, { "nm", }, { "ft", }, { "km/h", }, { "m/s", }, { "mph", },
			{ "kt", }, { "Delete all", "Vymazať všetky", "Smazat všechny", "" }, { "Yes", "Ano", "Ano", "" }, { "No", "Nie", "Ne", "" }, { "Display", "Displej", "Displej", "" },
			{ "Top Status", "Horný status", "Horní status", "" }, { "Speed", "Rychlosť", "Rychlost", "" }, { "Compas", "Kompas", "Kompas", "" },
			{ "Altitude", "Nadmorská výška", "Nadmořská výška", "" }, { "Scale", "Mierka", "Měřítko", "" }, { "Heading", "Heading", "Heading", "" }, { "Database", "Databáza", "Databáze", "" },
	};

	/**
	 * Every instance hands the same static table to the base class.
	 */
	public LocalizedStrings() {
		super(table);
	}
}
