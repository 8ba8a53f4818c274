package sk.galvatro.gpsdb;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

import org.kxml.Attribute;
import org.kxml.Xml;
import org.kxml.parser.ParseEvent;
import org.kxml.parser.XmlParser;

import sk.galvatro.gps.GpsFormat;
import sk.galvatro.gps.NumberParser;
import sk.galvatro.vlkui.Console;
import sk.galvatro.vlkui.StringUtils;

public final class WaypointImporter implements Runnable
{
    private Thread worker = null;

    /**
     * A full file URL including its suffix, since importFromFile opens it as given and chooses the
     * parser from its ending.
     */
    protected String url;
    private WaypointDatabase database;

    public WaypointImporter( String url, WaypointDatabase database )
    {
        this.url = url;
        this.database = database;

        // The thread starts only after url and database are set, because run reads both.
        worker = new Thread( this );
        worker.start();
        worker.setPriority( Thread.MIN_PRIORITY );
    }

    public final void run()
    {
        Console.log("IMPORT" +url);

        // Any other scheme is only logged: nothing is opened and the done message of
        // importFromFile is not written.
        if ( url.startsWith("file:///") )
        {
            importFromFile();
        }
        else
        {
            Console.log("IMPORT: unknown protocol!");
        }
    }

    private void importFromFile()
    {
        FileConnection c = null;
        InputStream is = null;

        try {
            // The file is opened read-only, so the import does not change it.
            c = 
                (FileConnection) Connector.open( 
                    url, 
                    Connector.READ
                )
            ;

            // A missing file ends the import without the done message; finally still closes c.
            if ( !c.exists() ) return;

            is = c.openInputStream();
            // The suffix tests are separate ifs, but a URL can end with only one of these
            // suffixes, so at most one parser runs. The match is case-sensitive, so a name ending
            // in .GPX imports nothing and still logs done.
            if ( url.endsWith(".csv") )
            {
                Console.log("IMPORT: is csv");
                importCsv(is);
            }
            if ( url.endsWith(".loc") )
            {
                Console.log("IMPORT: is loc");
                importLoc(is);
            }
            if ( url.endsWith(".kml") )
            {
                Console.log("IMPORT: is kml");
                importKml(is);
            }
            if ( url.endsWith(".gpx") )
            {
                Console.log("IMPORT: is gpx");
                importGpx(is);
            }
        }
        catch (Exception e) {
            // Any exception, including one from the parser, ends the whole import; waypoints
            // already handed to the database stay added.
            Console.log("IMPORT: from file ERROR " +e);
        }
        finally {
            try {
                if ( is != null ) is.close();
                if ( c != null ) c.close();
            }
            catch (IOException e) {
            }
        }
        // This line is also reached after a caught exception, so done does not mean that every
        // waypoint was read.
        Console.log("IMPORT: done.");
    }

    private void importGpx( InputStream is ) throws IOException
    {
        // The reader decodes UTF-8, the encoding the exports declare and write, whatever the
        // platform default is; an encoding named in the XML declaration cannot change it.
        InputStreamReader isr = new InputStreamReader( is, "UTF-8" );
        XmlParser parser = new XmlParser( isr );

        // The first event is discarded, and skip is called before the next event must be a gpx
        // start tag; with any other root, read throws and the catch in importFromFile ends the
        // import with nothing added.
        parser.read();
        parser.skip();
        parser.read( Xml.START_TAG, null, "gpx" );

        ParseEvent event;

        // The body assigns event before the condition is first evaluated, so the loop ends right
        // after it handles the end tag named gpx.
        for ( 
              boolean more = true;
              more;
              more = !(
                      event.getType() == Xml.END_TAG 
                      && event.getName().equals("gpx")
                  )
            )
        {
            event = parser.read();
            
            // Every start tag is checked, so wpt elements are found at any depth below gpx.
            if ( event.getType() == Xml.START_TAG )
            {
                String tag = event.getName();

                // Only elements named wpt become waypoints, so route and track points, which GPX
                // names rtept and trkpt, are passed over.
                if ( tag.equals("wpt") )
                {
                    // Fields missing from a wpt keep these defaults: empty text, "0" for each
                    // coordinate, and an unknown elevation, as GpxWriter leaves ele out for one.
                    String valLabel = "";

                    String valName = "";
                    String valSymbol = "";

                    String valLongitude = "0";
                    String valLatitude = "0";
                    String valElevation = "-99999";

                    // The coordinates are attributes of wpt without a namespace and are kept as
                    // text, because GpsFormat receives them as strings.
                    Attribute lat = event.getAttribute( null, "lat");
                    if ( lat != null ) valLatitude = lat.getValue();

                    Attribute lon = event.getAttribute( null, "lon");
                    if ( lon != null ) valLongitude = lon.getValue();

                    // On entry event is still the wpt start tag, so the body runs at least
                    // once; the loop stops at the end tag with the same name.
                    while (
                        !( 
                            event.getType() == Xml.END_TAG 
                            && event.getName().equals(tag)
                        )
                    ) {
                        // Child elements are recognised by their start tags anywhere inside the
                        // wpt. Their end tags are read on later passes and ignored, since only the
                        // end tag named wpt stops this loop.
                        event = parser.read();

                        if ( 
                            event.getType() == Xml.START_TAG
                            && event.getName().equals("name") 
                        ) {
                            // The name is the text of the one event right after the name start
                            // tag.
                            event = parser.read();
                            valName = event.getText();
                        }
                        else if (
                            event.getType() == Xml.START_TAG
                            && event.getName().equals("sym") 
                        ) {
                            event = parser.read();
                            valSymbol = event.getText();
                        }
                        else if (
                            event.getType() == Xml.START_TAG
                            && event.getName().equals("ele") 
                        ) {
                            // Elevation also stays as text; when there is no ele, the -99999
                            // default goes to GpsFormat instead.
                            event = parser.read();
                            valElevation = event.getText();
                        }
                        else if (
                            event.getType() == Xml.START_TAG
                            && event.getName().equals("extensions") 
                        ) {
                            // Everything inside extensions is read until its end tag, and only the
                            // label_text inside a label is kept; other extension data is skipped.
                            while (
                               event.getType() != Xml.END_TAG 
                               || !event.getName().equals("extensions")
                            ) {
                                event = parser.read();

                                if ( 
                                    event.getType() == Xml.START_TAG 
                                    && event.getName().equals("label")
                                ) {
                                    while (
                                        event.getType() != Xml.END_TAG 
                                        || !event.getName().equals("label")
                                    ) {
                                        event = parser.read();

                                        if ( 
                                            event.getType() == Xml.START_TAG 
                                            && event.getName().equals("label_text") 
                                        ) {
                                            event = parser.read();
                                            // label_text becomes the waypoint's ident below, while
                                            // the GPX name becomes its name.
                                            valLabel = event.getText();
                                        }
                                   }
                                }
                            }
                        }
                    }

                    // Colour and the three style flags are off, city, country and description are
                    // empty, and proximity is 0; a wpt without sym passes an empty name to
                    // SymbolCodes.fromName.
                    database.addWaypoint(
                        new Waypoint( 
                            new GpsFormat (
                                valLongitude,
                                valLatitude,
                                valElevation
                            ),  
                            new WaypointAttributes
                            ( 
                                0,//color
                                false,//bold
                                false,//large
                                false,//hideIdent
                                valName,//name
                                valLabel,//ident
                                "",//city
                                "",//country
                                ""//description
                            ),
                            0,//proximity
                            SymbolCodes.fromName(valSymbol)//symbol
                        )
                    );
                }
            }
        }
    }

    private void importKml( InputStream is ) throws IOException
    {
        InputStreamReader isr = new InputStreamReader( is, "UTF-8" );
        XmlParser parser = new XmlParser( isr );

        parser.read();
        parser.skip();
        // The root must be kml, and after another skip call the event read must be a Document
        // start tag; otherwise read throws and nothing is imported.
        parser.read( Xml.START_TAG, null, "kml" );

        parser.skip();
        parser.read( Xml.START_TAG, null, "Document" );

        ParseEvent event;

        // The loop ends at the first end tag named Document; a Placemark after it is not
        // read.
        for ( 
              boolean more = true;
              more;
              more = !(
                      event.getType() == Xml.END_TAG 
                      && event.getName().equals("Document")
                  )
            )
        {
            event = parser.read();

            if ( event.getType() == Xml.START_TAG )
            {
                String tag = event.getName();

                // Placemark start tags are matched at any depth below Document, so placemarks
                // inside folders are imported as well.
                if ( tag.equals("Placemark") )
                {
                    String valDescription = "";
                    String valName = "";

                    String valLongitude = "0";
                    String valLatitude = "0";
                    // Unlike GPX and loc, a Placemark with no altitude gets elevation 0 rather
                    // than -99999, and one with no Point stays at 0,0 and is still added.
                    String valElevation = "0";

                    while (
                        !( 
                            event.getType() == Xml.END_TAG 
                            && event.getName().equals(tag)
                        )
                    ) {
                        // name and description each take the text of the event right after their
                        // start tag, and child tags are matched anywhere inside the Placemark.
                        event = parser.read();

                        if ( 
                            event.getType() == Xml.START_TAG
                            && event.getName().equals("name") 
                        ) {
                            event = parser.read();
                            valName = event.getText();
                        }
                        else if (
                            event.getType() == Xml.START_TAG
                            && event.getName().equals("description") 
                        ) {
                            event = parser.read();
                            valDescription = event.getText();
                        }
                        else if (
                            event.getType() == Xml.START_TAG
                            && event.getName().equals("Point") 
                        ) {
                            // Only a Point's coordinates are read, so a Placemark holding another
                            // geometry, such as a LineString, keeps the default coordinates.
                            while (
                               event.getType() != Xml.END_TAG 
                               || !event.getName().equals("Point")
                            ) {
                                event = parser.read();

                                if ( 
                                    event.getType() == Xml.START_TAG 
                                    && event.getName().equals("coordinates")
                                ) {
                                    event = parser.read();
                                    String coords = event.getText();

                                    // KML writes longitude, latitude and an optional altitude,
                                    // separated by commas. For 17.1,48.15,120, first is 4 and
                                    // second is 10, which gives 17.1, 48.15 and 120. For
                                    // 17.1,48.15, second is -1 and only latitude is set after
                                    // longitude. With no comma, or a comma at index 0, the
                                    // defaults stay.
                                    int first = coords.indexOf(",");
                                    int second = coords.indexOf(",",first+1);

                                    if ( first > 0 )
                                    {
                                        valLongitude = coords.substring(0, first);

                                        if ( second > 0 )
                                        {
                                            valLatitude = 
                                                coords.substring(first + 1, second);
                                            valElevation = 
                                                coords.substring(second + 1);
                                        }
                                        else
                                        {                               
                                            valLatitude = coords.substring(first+1);
                                        }
                                    }
                                }
                           }
                        }
                    }

                    // The ident is the name cut to its first 16 characters, so a 20-character name
                    // gives its first 16 characters as the ident and keeps all 20 as the name.
                    // Every KML waypoint gets the vlkGPS symbol.
                    database.addWaypoint(
                        new Waypoint( 
                            new GpsFormat (
                                valLongitude,
                                valLatitude,
                                valElevation
                            ),  
                            new WaypointAttributes
                            ( 
                                0,//color
                                false,//bold
                                false,//large
                                false,//hideIdent
                                valName,//name
                                valName.length() > 16
                                    ? valName.substring(0,16)
                                    : valName,//ident
                                "",//city
                                "",//country
                                valDescription//description
                            ),
                            0,//proximity
                            SymbolCodes.fromName("vlkGPS")//symbol
                        )
                    );
                }
            }
        }
    }

    private void importLoc( InputStream is ) throws IOException
    {
        InputStreamReader isr = new InputStreamReader( is, "UTF-8" );
        XmlParser parser = new XmlParser( isr );

        parser.read();
        parser.skip();
        // The root must be a loc start tag after the first event and the skip call, the same
        // opening that the GPX reader uses.
        parser.read( Xml.START_TAG, null, "loc" );

        ParseEvent event;

        // The loop ends after the end tag named loc; every waypoint start tag below
        // it is read.
        for ( 
              boolean more = true;
              more;
              more = !(
                      event.getType() == Xml.END_TAG 
                      && event.getName().equals("loc")
                  )
            )
        {
            event = parser.read();

            if ( event.getType() == Xml.START_TAG )
            {
                String tag = event.getName();

                if ( tag.equals("waypoint") )
                {
                    String valIdent = "";
                    String valName = "";
                    // Without a type element the symbol defaults to vlkGPS, the symbol that KML
                    // gives every placemark.
                    String valSymbol = "vlkGPS";

                    String valLongitude = "0";
                    String valLatitude = "0";

                    while (
                        !( 
                            event.getType() == Xml.END_TAG 
                            && event.getName().equals(tag)
                        )
                    ) {
                        // As in the GPX reader, child tags are matched anywhere inside the
                        // waypoint element, and their end tags pass by until the end tag named
                        // waypoint.
                        event = parser.read();

                        if ( 
                            event.getType() == Xml.START_TAG
                            && event.getName().equals("name") 
                        ) {
                            // The id attribute of name becomes the ident, and the value from the
                            // event after it becomes the waypoint name.
                            Attribute id = event.getAttribute( null, "id" );

                            if ( id != null ) valIdent = id.getValue();

                            event = parser.read();
                            valName = event.getText();
                        }
                        else if (
                            event.getType() == Xml.START_TAG
                            && event.getName().equals("type") 
                        ) {
                            event = parser.read();
                            valSymbol = event.getText();
                        }
                        else if (
                            event.getType() == Xml.START_TAG
                            && event.getName().equals("coord") 
                        ) {
                            // coord carries latitude and longitude as attributes and no text is
                            // read from it, so no extra parser.read follows here.
                            Attribute lat = event.getAttribute( null, "lat" );

                            if ( lat != null ) valLatitude = lat.getValue();

                            Attribute lon = event.getAttribute( null, "lon" );

                            if ( lon != null ) valLongitude = lon.getValue();
                        }
                    }

                    // loc carries no elevation, so every waypoint gets the -99999 that importGpx
                    // uses for a missing ele.
                    database.addWaypoint(
                        new Waypoint( 
                            new GpsFormat (
                                valLongitude,
                                valLatitude,
                                "-99999"
                            ),  
                            new WaypointAttributes
                            ( 
                                0,//color
                                false,//bold
                                false,//large
                                false,//hideIdent
                                valName,//name
                                valIdent,//ident
                                "",//city
                                "",//country
                                ""//description
                            ),
                            0,//proximity
                            SymbolCodes.fromName(valSymbol)//symbol
                        )
                    );
                }
            }
        }
    }

    /**
     * Reads one char at a time in the platform default encoding, the one CsvExporter writes with.
     * Two layouts are accepted: the semicolon layout that CsvExporter writes, and a comma layout
     * recognised by its exact header line.
     */
    private void importCsv( InputStream is ) throws IOException
    {
        InputStreamReader isr = new InputStreamReader( is );
        StringBuffer sb = new StringBuffer(400);
        int ch;

        String[] parts = new String[20];
		// Set only from the first line, so the whole file is split on the delimiter that its
		// header selects.
		boolean commaLayout = false;

        // The first line is never imported as a waypoint: it either matches the comma header and
        // switches the layout, or it is taken as the header of the semicolon layout, so a file
        // without a header loses its first row.
        boolean first = true;
        String line;
        int i;
        int pos;
        int end;

        // At the end of the stream a last line without \n is parsed as if \n followed it.
        while (
            (ch = isr.read()) != -1 || sb.length() > 0
        ) {
            // Carriage returns are dropped wherever they appear, so files with CRLF and with LF
            // line ends split the same way.
            if (ch == '\r')
            {
                continue;
            }
            else if (ch == '\n' || ch == -1)
            {
                line = sb.toString();

                // an empty line ends the import
                if ( line.length() == 0 ) break;

                pos = 0;
                i = 0;

                try {
                    while (true) 
                    {
                        // Fields are cut at each delimiter from pos onward, and the last field
                        // runs to the end of the line; after the break, i is the number of fields.
                        end = 
							line.indexOf(
								commaLayout ? "," : ";",
								pos
							);

                        if ( end < 0 ) end = line.length();

                        // The quote test looks at the line's first character, so either every
                        // field is taken as it stands or every field loses its first and last
                        // character. For the 11-character line "A1";"48.1", the first end is 4,
                        // giving substring(1,3), which is A1; then pos is 5 and end is 11, giving
                        // substring(6,10), which is 48.1.
                        parts[i++] = line.startsWith("\"") 
							? line.substring(pos + 1, end - 1 )
							: line.substring(pos, end);

                        if ( end == line.length() ) break;

                        pos = end + 1;

                        if ( i > 20 )
                        {
                            Console.log( "GPS too many columns" );
                            break;
                        }
                    }

                    // While the first line is split, no layout is set yet and the delimiter is the
                    // semicolon. The comma header contains no semicolon and no quote, so the whole
                    // line lands in parts[0] and must equal this text exactly.
                    if ( first && 
                         parts[0].compareTo( 
							 "IDNT,LATITUDE,LONGITUDE,ALTITUDE,"
							 +"PROXIMITY,NAME,DESCRIPTION,CITY,"
							 +"COUNTRY,DATE,SYMBOL"
							) == 0
                    ) {
                        first = false;
                        commaLayout = true;
                    }
                    else if (first)
                    {
                        first = false;
                    }
					else
					{
                        Console.log(parts[0]);

						if ( commaLayout )
                        {
                            // Comma layout columns are 0 ident, 1 latitude, 2 longitude, 3
                            // altitude, 4 proximity, 5 name, 6 description, 7 city, 8 country, 9
                            // date and 10 symbol. Coordinates, altitude and proximity go in as
                            // parsed and scaled numbers. The symbol column is parsed as a number
                            // rather than looked up by name, the date is not read, and colour and
                            // the style flags take fixed values.
                            database.addWaypoint(
                                new Waypoint( 
							        new GpsFormat (
                                        NumberParser.parse(parts[2]) / 2,
                                        NumberParser.parse(parts[1]) / 2,
                                        NumberParser.parse(parts[3]) / 100
                                    ),  
						        	new WaypointAttributes
						            ( 
                                        0,//color
						        		false,//bold
								        false,//large
						        		false,//hideIdent
                                        parts[5],//name
                                        parts[0],//ident
                                        parts[7],//city
                                        parts[8],//country
                                        parts[6]//description
						        	),
                                    NumberParser.parse(parts[4]) * 10,//proximity
						        	NumberParser.parse(parts[10])//symbol
						        )
                            );
                        }
                        else
                        {
                            // The semicolon layout follows CsvExporter's column order: coordinates
                            // and elevation go to GpsFormat as text, proximity is scaled back with
                            // 10, and the symbol name is looked up. Column 14, the time, is not
                            // read.
                            database.addWaypoint(
                                new Waypoint( 
							        new GpsFormat (
                                        parts[2],
                                        parts[1],
                                        parts[3]
                                    ),  
						        	new WaypointAttributes
						            (
                                        WaypointAttributes.parseColor(
                                            parts[10]//color
                                        ),
                                        parseBoolean(
                                            parts[11]//bold
                                        ),
                                        parseBoolean( 
                                            parts[12]//large
                                        ),
                                        parseBoolean( 
                                            parts[13]//hideIdent
                                        ),
                                        parts[6],//name
                                        parts[0],//ident
						        		parts[7],//city
							    	    parts[8],//country
								        parts[9]//description
                                    ),
                                    StringUtils.parseScaled(
                                        parts[4],
                                        10
                                    ),
								    SymbolCodes.fromName(parts[5])
						        )
                            );
						}
					}

                }
                catch (Exception e) {
                    // Only this line is lost, and reading continues with the next one; i and pos
                    // show how far the splitting got.
                    Console.log("IMPORT: parse ERROR i="+i+" pos="+pos);
                    Console.log(""+e);
                }

                // The buffer and the fields are reset after every line, including one that
                // failed, so no text carries over: a line cut short fails instead of taking the
                // missing fields from the line before.
                sb = new StringBuffer(400);
                parts = new String[20];
            }
            else
            {
				sb.append((char)ch);
            }
        }
    }

    private static boolean parseBoolean( String part )
    {
        // Matches the true and false text that CsvExporter writes. Any other text, including TRUE
        // or an empty field, gives false, and a null field, from a line with too few columns,
        // throws.
        return part.startsWith("true");
    }
}
