/*
 * Builds a product search screen in which each button stands for a shop category and carries a
 * SQL-style filter over the title and description columns. The activity sets up the action bar,
 * adds a search action to the menu and routes menu taps either to the search box handler or back
 * home. The nested fragment holds, for each category, arrays of Dutch keywords to match and to
 * exclude, turns each set into one condition string with CreateSearchString, and wraps it with an
 * icon and label in a SearchObject. The finished list goes to a SearchButtonAdapter shown in a
 * GridView or a ListView, depending on a stored layout preference.
 */
package nl.cylatro.SuperDeals;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;

/**
 * Hosts the category search screen and handles its action bar and menu; the category buttons
 * themselves are built by Search_Food_Fragment.
 */
public class Search_Food_Activity extends SherlockFragmentActivity{
	
	/**
	 * Gates the menu: while false, onCreateOptionsMenu adds the "Search" action. It starts false.
	 */
	private Boolean mSearchBar = false;

	/**
	 * Applies the search_food_activity layout, then styles the action bar with the search title, a
	 * blue gradient background and the app icon.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_food_activity);
		// Enabling home-as-up makes the icon deliver an item with id android.R.id.home, which
		// onOptionsItemSelected turns into the home intent.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setTitle(R.string.search);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.gradient_blue));
		getSupportActionBar().setIcon(R.drawable.superdeals_bi);
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) { 
		if (mSearchBar == false) {
			ActionBar_MenuActions.AddMenuAction(menu, "Search");
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getGroupId() == 0) { 
			switch (item.getItemId()) {
				case 1:
					Utils.InsertSearchBoxHandler(this, item);
					break;
				case android.R.id.home:  
					startActivity(Utils.HomeIntent(this));
					break;
				default:
					break;
			}
		}
		// Returning true for every item, handled or not, marks the selection as consumed, so the
		// superclass handler is never reached from here.
		return true;
	}
	
	/**
	 * Fragment that builds the category buttons. Each button's filter string is computed from the
	 * keyword arrays every time the view is created.
	 */
	public static class Search_Food_Fragment extends Fragment {
		
		/**
		 * Keeps the inflated root so it can be tagged and returned from onCreateView.
		 */
		private View mView;
		
		/**
		 * Adds nothing to the base behaviour; all setup happens in onCreateView.
		 */
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}
	
		/**
		 * Builds one filter per category, adds them to a list in a fixed order and binds that list
		 * to a grid or list adapter. The arrays are rebuilt on every call, so edits to the
		 * keywords apply the next time the view is created.
		 */
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	    {
			// Reads the layout choice stored under the "searchbuttonlayout" key; true selects the
			// grid branch further down.
			Boolean gridview = Utils.IsGridView(getActivity(), "searchbuttonlayout");
			
			// Keywords are matched as substrings through LIKE '%word%', so spaces inside an entry
			// count. For example, "palm " matches "palm bier" but not "palmolive". Title arrays
			// decide which rows match at all.
			String beerTitle[] = {"bier" , "pils" , "amstel" , "heineken" , "hertog jan" , "bavaria" , "grolsch" , "palm " , "corona" , "desperado" , "jupiler" , "alfa" , 
								  "warsteiner", "dommelsch", "leffe", "wieckse", "keizerskroon", "grimbergen", "skuumkoppe", "gulpener", "affligem",
								  "kriek", "becks", "bitburger", "brugse straffe", "brugse zot", "budweiser", "carlsberg", "duvel", "enbrau", "guinnes",
								  "hoegaarden", "holger", "hollandia", "holtland", "hougaerdse", "keizerskroon", "kronenbourg", "la chouffe", "la trappe",
								  "lindenboom", "lingen", "maes", "oetlinger", " olm ", "oranjeboom", "san miguel", "schutters", "stella artois",
								  "strongbow","bock","tripel","veltins","westmalle","wittekerke"};
			// Description arrays add extra OR terms that match the description column, so a row
			// whose description contains "heineken" matches even when its title has no beer word.
			String beerDescription[] = {"bier","pils","amstel","heineken","hertog jan","bavaria","grolsch","jupiler"};
			// Not arrays exclude a row when either its title or its description contains the word.
			// For example, "biergist" holds "bier" but is filtered out by this entry.
			String beerNot[] = {"Mezza", "kokos" , "biergist" , "maestro"};
					
			String sodaTitle[] = {"frisdrank" , " cola" , "sprite" , "seven-up" , "cassis","energy drink" , "fanta" , "pepsi" , 
								  "dr. pepper" , "sisi" , "fernandez" , "ice tea" , "coca-cola" , "3es" , "7up" , "fernandes" , "orangina" , "punica" , " raak " , "rivella"};
			String sodaDescription[] = {"frisdrank" , " cola " ,"coca-cola","sprite","fanta","pepsi","sisi"};
			String sodaNot[] = {"ricola","rucola","chocola","haribo","colada","fantas","calippo","snoep","drop"};
			
			String coffee_teaTitle[] = {"koffie" , "douwe egberts", "capucino" , "cappucino" , "cappuccino" , "espresso" , "macchiato" , "nescaf\u00ef\u00bf\u00bd" , "nescafe" , "senseo", "pickwick","thee","lipton","tea ", " illy ","kanis ","perla","roode pelikaan","starbucks"," cafe ","buisman"};    
			String coffee_teaDescription[] = {"koffie" , "douwe egberts", "capucino" , "cappucino" , "cappuccino" , "espresso" , "macchiato" , "nescaf\u00ef\u00bf\u00bd" , "nescafe" , "senseo","pickwick","thee","lipton","tea "};    
			String coffee_teaNot[] = {"worst", "theedoek", "tea tree", "burner","balsem","supplement", "theelicht"};	
			
			String wineTitle[] = {"wijn" , "vino " , "rose " , " vin " , "rosé" , "merlot" , "cabarnet" , "auxerrois" , "riesling" , "pinot" , "chateau", "zweigelt", "veltliner", "chardonnay", 
								  "shiraz", "carmen\u00ef\u00bf\u00bdre", "viognier", "bordeaux", "bourgogne", "rhöne", "rhone", "sauvignon", "chianti", "rioja", "barolo", "pouilly","muscat",
								  "champagne", "madeira", " port ", "sherry", "vermout", "beaujolais", "chenet", "chablis", "inycon","prosecco"};
			String wineDescription[] = {"wijn" , "vino " , "rose " , " vin " , "rosé" , "merlot" , "cabarnet" , "riesling" , "pinot" , "chateau", "chardonnay", "shiraz",
										"bordeaux", "bourgogne", "sauvignon", "chianti", "champagne", " port ", "sherry", "vermout", "beaujolais", "chenet", "chablis","prosecco"};
			String wineNot[] = {"boerenjongen" , "boerenmei" , "saus" , "cervelaat"};
						
			String breadTitle[] = {"brood" , "broden" , "kadet" , "pain" , "weekend bollen" , " buns" , "sneetjes", "bagel", "baguette", "brioche", "ciabatta",
								  "croissant","focaccia","knackebrod","knäckebröd","italiaanse bol","kerststol","matse ","mueslibol"," naan ","panettone","pita ","scone",
								  "tarvo", "waldkorn","zuurdesem","bolus"};
			// A lone empty entry adds no description term, because CreateSearchString skips
			// zero-length description words. Only the title terms are left.
			String breadDescription[] = {""};
			String breadNot[] = {"paint" , "toaster"};	
			
			String cleanTitle[] = {"wasmiddel" , "ariel" , "dash" , "omo " , " omo", "witte reus", "biotex", "oxi ", "wasverzachter", "kleurwas", "lenor",
								  "fleuril", "waspoeder", "vlekkenverwijder", "persil", "robijn","neutral", "silan", "vanish", "reiniger", "spoelmiddel","glorix","chloor",
								  "afwas", "wc eend", "vaatwas"};
			String cleanDescription[] = {"wasmiddel" , "ariel" , "dash" , "omo " , " omo", "witte reus", "biotex", "wasverzachter", "kleurwas", "lenor",
					  					"fleuril", "waspoeder", "vlekkenverwijder", "persil", "robijn","neutral", "silan", "vanish", "reiniger", "spoelmiddel","glorix","chloor", "wc eend"};
			String cleanNot[] = {"alcohol" , "bestendig" , "wasbaar" , "persillade" , "geschikt" , "pannen" , "bestek" };			
			
			String meat_fishTitle[] = {"vlees" , "biefstuk" , " rund" , " kip" , " vis" , "zalm" , "filet" , "worst" , "schnitzel" , "gehakt" , "karbonade" , "kalkoen" , "rollade", "tartaar",
									   "steak","hamburger","spekreep","spekblok","beenham","achterham"};
			String meat_fishDescription[] = {"vlees" , "biefstuk" , "filet" , "schnitzel" , "karbonade" , "rollade" , "hamburger","spekreep","spekblok","beenham","achterham"};
			String meat_fishNot[] = {"vrucht" , "whiskas" , "felix" , "sheba" , "katten" , "hond" , "visco" , "wijn", "rose ", "rosé" , "honig","non-food","alcohol","camembert","becel",
									 "slaatje","brood","salade","schotel","soep","bouillon","knabbels","loempia","visage","aanbaklaag","cup a soup","brokjes","perfect","perfekt",
									 "tomaten","tomaat","nappa","leer","lederen","cup","sauzen","brok","hok","aviko","olvarit","blueband","visolie"};
			
			String dairyTitle[] = {"zuivel" , "melk" , "kaas" , "yoghurt" , "vla " , "campina" , "brie ", "optimel","activia","danoon","kwark","chocomel","danone","friesche vlag",
								   "hangop","slagroom","pudding","boter","margarine","blue band","becel","vifit","halvarine","roomijs"," ola ","viennetta","schepijs","sorbet","ben & jerry"};
			String dairyDescription[] = {"zuivel" , "vla " , "campina","optimel","activia","danoon","chocomel","danone", "friesche vlag","hangop","blue band","becel","vifit","halvarine","roomijs"," ola ","viennetta","schepijs","sorbet","ben & jerry"};
			String dairyNot[] = {"sla" , "schaaf" , "kip" , "bolletje" , "entreco" , "zoutje" , "rund" , "varken" , "ham" , "appeltaart" , "koek" , "melkchocola" , "melk chocola",
								 "katten","salade","varken","filet","pindakaas","brood","bakker","bief","mergpijp","melkbol","croissant","uienbol","vlaai","focaccia","douche","cruesli",
								 "rondo","alcohol","vlees","burger","cote","kaassoufl","poffertje","hagel","vlokken","kaas-ui","roomboter","olie","worst","biscuit","camembert",
								 "verzamel","verkade","olijven","knoflook","vis","mug","noten","cote ","bonbon","snoep","ruijter","honig","knabbel","stengels","bollen","chocopasta",
								 "chocoladepasta","lolly","cola","wafel","shea","kokos","kat","ham","koek","taart","bakker","punt","pizza","kruier","lever","olvarit"};
			
			String chipsTitle[] = {"chips" , "smiths" , "zoutjes" , "pringles" , "lays" , "croky", "cheetos", "kaasknabbel", "doritos"};		
			String chipsDescription[] = {"smiths" , "zoutjes" , "pringles" , "lays" , "croky", "cheetos", "kaasknabbel", "doritos"};		
			String chipsNot[] = {"fish" , "bier"};
			
			String vegetablesTitle[] = {"groente" , "tomaat" , "tomaten" , "aubergine" , "komkommer", "andijvie", "asperge", "augurk", "avocado", "broccoli",
										"pompoen","sjalot","bieten","selderij","paprika","hak ","bonen","erwt","kool ","kool","sla "," uien","wortel","stamppot","spruit","courget","prei","champignon"};
			String vegetablesDescription[] = {"stamppot"};
			String vegetablesNot[] =  {"koffie" , "egberts" , "wijn" , "vlees" , "vis" , "tonijn","isla","koolzuur","kaas","chips","mes","focaccia","auto","soep",
									   "katten","whiskas",	"felix","lu tuc","bouillon","burger","drank","vivera","olie","brood","hout","espresso","cup","bollen",
									   "loempia","gilette","scheer"};
										
			String fruitTitle[] = {"fruit" , "sappel" , " appel" , "framboos" , "aardbei", "abrikoos", "mandarijn", "perzik", "druif", "druiven",
								   "meloen","nectarine","peer","bananen","banaan ","peren","fruit","kiwi"};
			String fruitDescription[] = {""};
			String fruitNot[] = {"coupeer" , "spa" , "drank" , "bubbels" , "barleduc" , "melk" , "campina" , "wicky", "canei", "fruity king",
								 "soezen","taart","koek","wijn","roomboter","mentos","kauw","appelsap","yoghurt","snoep","haribo","roomboter","cruesli","liga","flap","kaneel",
								 "olvarit","bakker","fruittella","sultana","dubbelfris","biscuit","pickwick","lipton","cider","siroop","brood","cake","thee",
								 "sap ","milk","drink","fruitesse","alcohol","kwark","sappen","vla","appelsientje","coebergh","kool","liter","zuivel","saus","muesli","patat","cornet",
								 "festini","ijsje","toffee","tuinen","afslank","azijn","body","room","banket","johma","roosvicee","hero","perfekt","bronwater","light","repen","reep",
								 "drop","crystal clear","peijnenburg","pudding"," ijs ","ola ","bier","badkamerreiniger","badmode","mona"};	
			
			String careTitle[] = {"deo " , " deo" ,"deodorant","bad","douche","verzorging","tandpasta","herbal essences",	"head & shoulders","sanex",	"nivea",
								  "wella ","oral-b","haargel","scheerschuim","scheergel","palmolive","aquafresh","colgate","tandenborstel","shampo",
								  "mondwater","gilette","rexona","axe ","odorex","melkmeisje","oral b","elmex","elvive","andrelon",	"andr\u00ef\u00bf\u00bdlon","dove ",
								  "maandverband","inlegkruis","tampon","o.b.","naturella","tena lady","always","libresse"};
			String careDescription[] = {"maandverband","inlegkruis","tampon","o.b.","naturella","tena lady","always","libresse"};
			String careNot[] = {"niveau","slang","badstof","badge","badjas","badmat","badminton","reiniger","keuken","doek","laken"};	
			
			// "%" is the LIKE wildcard, so "grand%italia" matches "grand" followed by any text and
			// then "italia", such as a title that contains "grand-italia".
			String pasta_rice_sauceTitle[] = {"pasta" , "rijst" , "wok" , "roerbak" , "bertolli" , "olijfolie" , "macaroni" , "spaghetti" , "lasagn" , 
											  "grand italia", "grand%italia", "fusilli", "penne", "tapenade", "noodle","miehoen","kroepoek", "go-tan"};					
			String pasta_rice_sauceDescription[] = {""};					
			String pasta_rice_sauceNot[] = {"aardbei" ,"mona","tand","choco","boter","speculaas",	"pennen","zoutjes",	"cracker","purina",	"wokkels","hakmolen",
											"keukenhulp","roestvrij","stalen","hazelnoot","wafel","dessert","brood","fruit"};
											
			String babyTitle[] = {"huggies" ,"luiers","pampers","zwitsal","billendoek","olvarit","nutrix","bambix",
								 "babydoek","baby doek","babysham","baby shamp","babyverzorg","baby verzorg","babylotion","baby lotion","babymaal",
								 "baby maal","babybad","baby bad","babyvoed","baby voed","nutrilon","groeimelk","rompertje","kraam","newborn","slab"};											
			String babyDescription[] = {""};					
			// With an empty exclusion array, CreateSearchString never opens the AND group, so the
			// baby filter is only the OR group of title terms.
			String babyNot[] = {};
			
			String petTitle[] = {"huisdier" , "katten" , "hond" , "felix" , "whiskas" , "frolic"	, "brokken" , "brokjes" , "royal canin", "yarrah",
								 "tigeria"," kat ","pedigree"," cat "," dog ","housecat","applaws","kitten","kitekat","kittekat","pro plan",
								 "science plan","bozita","babycat","purina one","schesir","eukanuba","beneful","bonzo","canex","k9","k 9","bento",
								 "clinic","denkadog","frolic","cavom","carocroc","renske","smolke","kitty",	"voerbak","drinkbak","drinkschotel",
								 "hamster",	"knaagdier","cavia","hooi"," stro ","vitakraft"};	
			String petDescription[] = {""};					
			String petNot[] = {"chon" , "speculaas"};					
												
			String homeTitle[] = {"plafond" , "laminaat" , "verf" , "verven" , " lak " , "muur" , "kast" , "stoel" , "plank" , "vitrage" , "behang" , 
								  "lamp" , "gordijn" , "deur" , "plint" , "bureau" , "opberg" , "latex" , "dekkend" , "radiotar" , "schakelaar" , "stopcontact" ,
								  "alarmsysteem" , "afvalbak" , "boiler" , "emmer" , "venster" , " trap " , "wand" , "dak " , "kapel" , "hout" , "gips" , " plaat " , 
								  "spots" , "secretaire" , " bed " , "nachtkast" , "zweefdeur" , "kledingkast" , "haard " , "keuken" , "eetkamer" , "kookplaat" , 
								  "kraan" , "aanrecht" , "werkblad" , "badkamer" , "fontein" , "sanitair" , "closet" , "wc" , "inbouw" , "bad" , "meubel" , "spiegel" , 
								  "tegel" , "raam" , "steenwol" , "glaswol" , "spijkerflens" , "spouw", "toilet"};			
			String homeDescription[] = {""};
			String homeNot[] = {"toiletpapier","keukenpapier","vuil","toiletblok","eau","reflex","wandeling","haar","zwem","gel",
								"kool","creme","stoelgang","kastanje","andrélon","&","ambachtelijk","wenkbrauw","wimper","camping",
								"zak","arm"};		
			
			String gardenTitle[] = {" tuin " , "potgrond" , "kweek" , "folietunnel" , "bloembol" , "lounge" , "barbecue" , "zonnewering" , "parasol"
									,"zonnedak","partytent","camping"};	
			// An empty array is treated like the {""} arrays above: neither adds a description
			// term, and an empty exclusion array adds no AND group.
			String gardenDescription[] = {};
			String gardenNot[] = {};
												
			String toolsTitle[] = {"compressor" , "zaag" , "ladder" , "boor" , "hamer" , " tang " , "machine" , "schroef" ,
								   "boiler" , "staalborstel" , "kwast" , "tacker" , "montage" , " kit " , "haakse" , "slijper","generator"};					
			String toolsDescription[] = {""};					
			String toolsNot[] = {"keukenmachine" , "wasmachine" , "koffie" , "boord" , "dinner" , "dop"};	
			
			String clothesTitle[] = {"kleding" , " bh " , "beha " , "string" , "broek" , "shirt","trui","jas","schoen","pantoffel"," slof ","slipper",
								 	 "rompertje","lingerie","legging","colbert","bikini","hipster"," slip ","tanktop","badpak",
								 	 "hemd","pyjama","badjas","panty","maillot","kous"," sok"," rok","sok ","rok ","jurk","sjaal","shawl","oorwarmer","wanten","muts","singlet","boxer","buikband","blouse","tuniek","knicker"};					
			String clothesDescription[] = {""};					
			String clothesNot[] = {"struik" , "jasmijn" , "bekleding" , "inleg" , "kruisje"};	
						 
			// Each call passes the Not array twice, once for title exclusions and once for
			// description exclusions. Because of this, both are empty or both are filled, which
			// keeps the exclusion terms inside their own bracketed group.
			String beerSearch = CreateSearchString(beerTitle, beerDescription, beerNot, beerNot);	
			String sodaSearch =  CreateSearchString(sodaTitle, sodaDescription, sodaNot, sodaNot);	
			String coffee_teaSearch =  CreateSearchString(coffee_teaTitle, coffee_teaDescription, coffee_teaNot, coffee_teaNot);	
			String wineSearch =  CreateSearchString(wineTitle, wineDescription, wineNot, wineNot);			
			String breadSearch =  CreateSearchString(breadTitle, breadDescription, breadNot, breadNot);	
			String cleanSearch =  CreateSearchString(cleanTitle, cleanDescription, cleanNot, cleanNot);	
			String meat_fishSearch =  CreateSearchString(meat_fishTitle, meat_fishDescription, meat_fishNot, meat_fishNot);	
			String dairySearch =  CreateSearchString(dairyTitle, dairyDescription, dairyNot, dairyNot);	
			String chipsSearch =  CreateSearchString(chipsTitle, chipsDescription, chipsNot, chipsNot);	
			String vegetablesSearch =  CreateSearchString(vegetablesTitle, vegetablesDescription, vegetablesNot, vegetablesNot);	
			String fruitSearch =  CreateSearchString(fruitTitle, fruitDescription, fruitNot, fruitNot);	
			String careSearch =  CreateSearchString(careTitle, careDescription, careNot, careNot);	
			String pasta_rice_sauceSearch =  CreateSearchString(pasta_rice_sauceTitle, pasta_rice_sauceDescription, pasta_rice_sauceNot, pasta_rice_sauceNot);	
			String babySearch =  CreateSearchString(babyTitle, babyDescription, babyNot, babyNot);	
			String petSearch =  CreateSearchString(petTitle, petDescription, petNot, petNot);	
			String homeSearch =  CreateSearchString(homeTitle, homeDescription, homeNot, homeNot);	
			String gardenSearch =  CreateSearchString(gardenTitle, gardenDescription, gardenNot, gardenNot);	
			String toolsSearch =  CreateSearchString(toolsTitle, toolsDescription, toolsNot, toolsNot);	
			String clothesSearch =  CreateSearchString(clothesTitle, clothesDescription, clothesNot, clothesNot);	
							
			// The order of add calls below is the order of the list given to the adapter.
			ArrayList<SearchObject> searchObjects = new ArrayList<SearchObject>();
			
			// Super-deals
			SearchObject so = new SearchObject(R.drawable.superdeals_60, getString(R.string.superdeals),"(price_old2 LIKE '%sd%')");
			searchObjects.add(so);
			// Beer
			SearchObject so1 = new SearchObject(R.drawable.beer_64, getString(R.string.beer),beerSearch);
			searchObjects.add(so1);
			// Soda
			SearchObject so2 = new SearchObject(R.drawable.soda_64, getString(R.string.soda),sodaSearch);
			searchObjects.add(so2);
			// Coffee
			SearchObject so3 = new SearchObject(R.drawable.coffee_64, getString(R.string.coffee_tea),coffee_teaSearch);
			searchObjects.add(so3);
			// Wine
			SearchObject so4 = new SearchObject(R.drawable.wine_64, getString(R.string.wine),wineSearch);
			searchObjects.add(so4);
			// Cleaning
			SearchObject so5 = new SearchObject(R.drawable.washingmachine_64, getString(R.string.cleaning),cleanSearch);
			searchObjects.add(so5);
			// Bread
			SearchObject so6 = new SearchObject(R.drawable.bread_64, getString(R.string.bread),breadSearch);
			searchObjects.add(so6);
			// Meat/fish
			SearchObject so7 = new SearchObject(R.drawable.fish_meat_64, getString(R.string.meat_fish),meat_fishSearch);
			searchObjects.add(so7);
			// Dairy
			SearchObject so8 = new SearchObject(R.drawable.zuivel_64, getString(R.string.dairy),dairySearch);
			searchObjects.add(so8);
			// Chips
			SearchObject so9 = new SearchObject(R.drawable.chips_64, getString(R.string.crisps),chipsSearch);
			searchObjects.add(so9);
			// Vegetables
			SearchObject so10 = new SearchObject(R.drawable.vegetable_64, getString(R.string.vegetable),vegetablesSearch);
			searchObjects.add(so10);
			// Fruit
			SearchObject so11 = new SearchObject(R.drawable.fruit_64, getString(R.string.fruit),fruitSearch);
			searchObjects.add(so11);
			// Personalcare
			SearchObject so12 = new SearchObject(R.drawable.personalcare_64, getString(R.string.personal_care),careSearch);
			searchObjects.add(so12);
			// Pasta/Rice
			SearchObject so13 = new SearchObject(R.drawable.pasta_rice_sauce_64, getString(R.string.pasta_rice),pasta_rice_sauceSearch);
			searchObjects.add(so13);
			// Baby
			SearchObject so14 = new SearchObject(R.drawable.baby_64, getString(R.string.baby),babySearch);
			searchObjects.add(so14);
			// Pet
			SearchObject so15 = new SearchObject(R.drawable.pet_64, getString(R.string.pet),petSearch);
			searchObjects.add(so15);
			// Home
			SearchObject so16 = new SearchObject(R.drawable.home_64, getString(R.string.home),homeSearch);
			searchObjects.add(so16);
			// Garden
			SearchObject so17 = new SearchObject(R.drawable.garden_64, getString(R.string.garden),gardenSearch);
			searchObjects.add(so17);
			// Tools
			SearchObject so18 = new SearchObject(R.drawable.tools_64, getString(R.string.tools),toolsSearch);
			searchObjects.add(so18);
			// Clothes
			SearchObject so19 = new SearchObject(R.drawable.clothes_64, getString(R.string.clothes),clothesSearch);
			searchObjects.add(so19);
			
			// The boolean passed to SearchButtonAdapter matches the chosen container: true for the
			// grid, false for the list.
			if (gridview) {
				// Inflate the layout for this fragment
	    		mView = inflater.inflate(R.layout.gridview_layout, container, false);
	    		
	    		GridView gv = (GridView) mView.findViewById(R.id.gridview);
				gv.setAdapter(new SearchButtonAdapter(getActivity(), searchObjects,true));
				
				// Converts 90 density-independent pixels to physical pixels, with +0.5 rounding to
				// the nearest whole pixel. For example, density 1.5 gives 135.5, which is
				// truncated to 135, and density 2.0 gives 180.5, which becomes 180.
				float scale = getResources().getDisplayMetrics().density;
				int px = (int) (90 * scale + 0.5f);
				gv.setColumnWidth(px);
			} else {
				// Inflate the layout for this fragment
	    		mView = inflater.inflate(R.layout.listview_layout, container, false);
	    		
	    		ListView lv = (ListView) mView.findViewById(R.id.listview);
				lv.setAdapter(new SearchButtonAdapter(getActivity(), searchObjects,false));
			}
			
			// Set tag to track
			mView.setTag("settings");
	        		    		
	        return mView;
	    }
		
		/**
		 * Returns "(title terms OR description terms) AND (title NOT terms AND description NOT
		 * terms)". The OR group alone is returned when titleNot is empty. Title must hold at least
		 * one entry, or the text would begin with "( OR". Words are placed between the quotes
		 * exactly as given. For example, title {"a","b"}, description {""}, and {"x"} for both Not
		 * arrays give: (title LIKE '%a%' OR title LIKE '%a%' OR title LIKE '%b%') AND (title NOT
		 * LIKE '%x%' AND title NOT LIKE '%x%' AND description NOT LIKE '%x%').
		 */
		private String CreateSearchString(String title[], String description[], String titleNot[], String descriptionNot[]) {
			String searchString = "(";
			Boolean first = true;
			// The first item is written without a leading OR and then falls through to the OR line
			// as well, so it appears twice. Repeating a term in an OR list matches the same rows.
			for (String searchItem : title) {
				if (first) {
					searchString += "title LIKE '%" + searchItem + "%'";
					first = false;
				}
				searchString += " OR title LIKE '%" + searchItem + "%'";
			}
			// Skips zero-length entries so that {""} adds no terms. Every other entry adds an OR
			// term on the description column inside the same bracket as the title terms.
			for (String searchItem : description) {
				if (searchItem.length() > 0) {
					searchString += " OR description LIKE '%" + searchItem + "%'";
				}
			}
			// Resets the flag so that the first exclusion both closes the OR bracket and opens the
			// AND bracket. If titleNot is empty, neither happens.
			first = true;
			for (String searchItem : titleNot) {
				if (first) {
					searchString += ") AND (title NOT LIKE '%" + searchItem + "%'";
					first = false;
				}
				searchString += " AND title NOT LIKE '%" + searchItem + "%'";
			}
			// Runs after the title exclusions so these terms join the AND bracket opened above. If
			// descriptionNot has entries while titleNot is empty, they land inside the OR bracket
			// instead.
			for (String searchItem : descriptionNot) {
				searchString += " AND description NOT LIKE '%" + searchItem + "%'";
			}
			// Closes whichever bracket is still open: the AND group when exclusions exist,
			// otherwise the group opened at the start.
			searchString += ")";
				
			return searchString;
		}
	}
}
