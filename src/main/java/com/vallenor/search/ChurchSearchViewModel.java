package com.vallenor.search;

import android.app.Application;
import android.location.Location;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.vallenor.library.LibApplication;
import com.vallenor.library.model.Church;
import com.vallenor.library.util.IOUtils;
import com.vallenor.library.util.XMLUtils;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds church search results as live data. Each later page is added to the end of the list already
 * held; a search from the first result replaces it.
 */
public class ChurchSearchViewModel extends AndroidViewModel {

    private static final boolean DEBUG = false;
    private static final String TAG = ChurchSearchViewModel.class.getSimpleName();
    private final MutableLiveData<List<Church>> churches = new MutableLiveData<>();
    private String query;
    /**
     * The query and location are kept so that searchNextPage repeats the same search, only with a
     * later start index.
     */
    private Location myLocation;


    /**
     * getApplication() is expected to return a LibApplication.
     */

    public ChurchSearchViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<List<Church>> getChurches() {
        return churches;
    }

    /**
     * Starts a search from the first result and remembers the query and location for paging.
     */

    public void searchChurches(String query, Location myLocation) {

        LibApplication application = (LibApplication)getApplication();
        this.query = query;
        this.myLocation = myLocation;
        // Offset 0 asks the server for results from the first one.
        new LoadListOfChurchesAsyncTask(application, query, myLocation, churches, 0).execute();
    }

    /**
     * Loads the next page of results for the last query, starting after the churches already found.
     */

    public void searchNextPage() {

        LibApplication application = (LibApplication) getApplication();
        // The next page starts after the churches already held. For example, with 40 churches held
        // the request sends start=40. If there are no results yet it starts at 0.
        int offset = (churches.getValue() == null) ? 0 : churches.getValue().size();
        new LoadListOfChurchesAsyncTask(application, query, myLocation, churches, offset).execute();
    }


    /**
     * Finds churches in the background and appends them to the live data.
     */
    private static class LoadListOfChurchesAsyncTask extends AsyncTask<Void, Void, List<Church>> {

        private final MutableLiveData<List<Church>> churches;
        private final String query;
        private final Location myLocation;
        private final int offset;

        public LoadListOfChurchesAsyncTask(LibApplication application, String query, Location myLocation, MutableLiveData<List<Church>> churches, int offset) {

            this.query = query;
            this.myLocation = myLocation;
            this.churches = churches;
            this.offset = offset;
        }


        @Override
        protected List<Church> doInBackground(Void... voids) {
            return findChurches(false, query, myLocation, offset);
        }


        @Override
        protected void onPostExecute(List<Church> allChurches) {

            // The new page is added to the existing list itself, and that same list is posted
            // again with more items in it.
            List<Church> result = churches.getValue();
            if (result != null && offset > 0) {
                result.addAll(allChurches);
                allChurches = result;
            }

            churches.postValue(allChurches);

        }


        /**
         * Finds churches matching the query, sorted by distance from myLocation when it is known.
         *
         * @param myLocation where I am now, null if not defined
         * @param offset     index (starting with 0) of the first search result to return
         * @param query      text to search for
         * @return the found churches, or null if the query could not be encoded
         */

        public List<Church> findChurches(boolean forceRefresh, String query, Location myLocation, int offset) {

            LibApplication application = LibApplication.getInstance();
            final IOUtils loader = application.getLoader();
            // The base URL comes from the config. The "?" starts the parameters built below.
            final String query1 = application.getConfig().getFindGetUrl() + "?";
            String params = "";
            // A null or empty query becomes "", so trim and encode always get a string.
            String queryString = (query == null || query.isEmpty()) ? "" : query;
            try {
                // URLEncoder turns spaces into "+", so " st mary " is sent as query=st+mary.
                params += "query=" + URLEncoder.encode(queryString.trim(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                return null;
            }

            // lat and lng are sent only when a location is known. Without them the server is given
            // no position.
            if (myLocation != null) {
                params += "&lat=" + myLocation.getLatitude();
                params += "&lng=" + myLocation.getLongitude();
            }
            params += "&brand=churchlink";

            /* index of the first result to return */
            params += "&start=" + offset;

            /* number of results per page */
            params += "&count=20";

            final String url = query1 + params;

            final List<Church> list = new ArrayList<>();
            try {

                // forceRefresh is passed to the cached loader. doInBackground always passes false.
                final InputStream stream = loader.getCachedInputStream(url, forceRefresh);
                if (stream != null) {
                    try {
            /*
                each result is a <church> element with id, name, lat, long and distanceto
                attributes and an optional <address> child
             */
                        NodeList foundChurches = IOUtils.getXMLFromStream(stream).getElementsByTagName("church");

                        for (int i = 0; i < foundChurches.getLength(); i++) {
                            Node childNode = foundChurches.item(i);
                            if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                                Element childElement = (Element) childNode;

                                Church church = application.createChurch(XMLUtils.getFromXML(childElement.getAttribute("id")));
                                church.setName(XMLUtils.getFromXML(childElement.getAttribute("name")));
                                church.setLatitude(XMLUtils.getFromXML(childElement.getAttribute("lat")));
                                church.setLongitude(XMLUtils.getFromXML(childElement.getAttribute("long")));
                                church.setDistance(XMLUtils.getFromXML(childElement.getAttribute("distanceto")));


                                // This searches all descendants of the church element, and only
                                // the first address found is used.
                                NodeList foundAddresses = childElement.getElementsByTagName("address");
                                if (foundAddresses != null && foundAddresses.getLength() > 0) {
                                    Node child = foundAddresses.item(0);
                                    if (child.getNodeType() == Node.ELEMENT_NODE) {

                                        String endString = XMLUtils.getFromXML(child.getTextContent());
                                        endString = endString.trim();
                                        // Tabs become spaces before the text is split into lines.
                                        // If lines end in "\r\n", the split also gives an empty
                                        // entry between them, which becomes address2.
                                        endString = endString.replace('\t', ' ');
                                        // first line goes to address1, second line (if any) to address2
                                        String []address = endString.split("[\n\r]");
                                        // split always returns at least one element, so address[0]
                                        // exists even for empty text.
                                        church.setAddress1(address[0].trim());
                                        if (address.length > 1)
                                            church.setAddress2(address[1].trim());
                                    }
                                }

                                church.setLogoURL(loader.getImageURL(church, "logo.png"));
                                list.add(church);
                            }
                        }
                    } finally {
                        // The stream is closed even when parsing throws.
                        stream.close();
                    }
                }
            } catch (Exception e) {
                // Any load or parse error is logged. The churches parsed up to that point are
                // still returned, so this path gives a possibly empty list, never null.
                e.printStackTrace();
            }

            return list;
        }


    }

}
