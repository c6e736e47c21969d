package com.landavel.mobiltv.settings;

import android.app.Application;

/**
 * Static fields last as long as the app process, so non-final ones like COUNT_LOADS reset on each
 * process start.
 */
public class Config  extends Application {
    /*******************
     * GENERAL SETTINGS*
     * *****************/
    // url a ser carregada na webview.
    public static String SITE_URL = "http://tv.site.example/";
    // configuração do fullscreen do seu app
    public static final boolean ACTIVE_FULLSCREEN = true;
    // configuração de loading para exibição de progress dialog, texto ou imagem.
    public static final boolean ACTIVE_LOADING_TEXT_DIALOG = false;
    /**
     * Independent of ACTIVE_LOADING_TEXT_DIALOG; nothing here stops both from being true.
     */
    public static final boolean ACTIVE_LOADING_IMAGE = true;
    // splash screen
    public static final boolean SHOW_SPLASH_SCREEN = true;
    // usado para enable/disable refresh da webview com swipe
    public static final boolean ACTIVE_RELOADING_SWIPE = false;
    // Quantidade maxima de carregamentos de paginas
    public static final int MAX_COUNT_LOADS = 10;
    // Configuração para habilitar a captura de downloads na webview.
    public static final boolean ACTIVE_DOWNLOADS_IN_WEBVIEW = false;

    public static final boolean ACTIVE_JAVASCRIPT_WEBVIEW = true;

    /********************
     * ADMOB SETTINGS**** *
     * ********************/
    // show banner = true, exibe o banner da admob.
    public static final boolean SHOW_BANNER_ADMOB = true;
    // show interstitial = true, se mostrar o interstitial da admob.
    public static final boolean SHOW_INTERSTITIAL_ADMOB = true;
    // AdMob Settings : exibição do interstitial por tempo, em segundos.
    public static boolean ACTIVE_SHOW_INTERSTITIAL_BY_TIMER = true;
    /**
     * Counted in seconds, so 60 means one minute. Not final, so it can be changed at runtime for
     * the whole process.
     */
    public static int QTD_SECONDS_TO_SHOW_INTERSTITIAL_ADMOB = 60;
    // Configuração para exibir o interstitial em conformidade com a contagem de
    // carregamentos de páginas.
    public static boolean ACTIVE_COUNT_LOADS = true;
    // Contador de carregamentos de páginas.
    public static int COUNT_LOADS = 0;

    /************************
     * TAGS FOR SAVE PREF**** *
     * *********************
     */
    // Persistência admob para tempo decorrido desde da última exibição do ad.
    public static String ADMOB_DELAY_TAG = "admobDelay";
    // Tag usada para salvar a última notificação enviada para o usuario.
    public static String ADMOB_URL_NOTIFICATION_TAG = "url_notification";

    /**************************
     * keys default Functions*
     * ************************
     */
    // páginas locais exibidas sem conexão ou em caso de erro
    public static String URL_NO_CONNECTION_NETWORK = "file:///android_asset/offline/index.html";
    /**
     * Points to the same asset as URL_NO_CONNECTION_NETWORK; changing one does not change the
     * other.
     */
    public static String URL_ERROR_UNKNOW = "file:///android_asset/offline/index.html";
}
