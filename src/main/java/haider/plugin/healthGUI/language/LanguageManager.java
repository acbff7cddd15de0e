/*
 * Serves player-facing text in ten language codes from in-memory tables built in code, with
 * nothing read from files. The constructor fills a map from language code to key-to-text maps.
 * Every lookup goes through getMessage(language, key, args), which falls back from the requested
 * language to English and from English to the key itself, then fills numbered placeholders.
 * Player-based lookups pick the language from the client locale on every call, since no per-player
 * choice is stored. reloadLanguages empties and rebuilds the same map, and lookups need the "en"
 * table to be present.
 */
package haider.plugin.healthGUI.language;

import haider.plugin.healthGUI.HealthGUI;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.entity.Player;

public class LanguageManager {

    /**
     * Owning plugin, used for its logger and for its MiniMessage instance when sending language
     * messages.
     */
    private final HealthGUI plugin;
    /**
     * Maps a language code to that language's key-to-text map. The "en" entry is the fallback
     * every lookup depends on, so it must exist whenever getMessage runs.
     */
    private final Map<String, Map<String, String>> translations;
    /**
     * Fixed-size list from Arrays.asList, so add or remove throw UnsupportedOperationException.
     * Locale detection and setPlayerLanguage both accept a code only if it appears here.
     */
    private final List<String> supportedLanguages;
    /**
     * Used when the requested language has no table or the client locale is unsupported. It is
     * also the second-level source for keys a language lacks.
     */
    private final String defaultLanguage;

    public LanguageManager(HealthGUI plugin) {
        this.plugin = plugin;
        this.translations = new HashMap<>();
        this.supportedLanguages = Arrays.asList("en", "ar", "es", "fr", "de", "pt", "ru", "zh", "ja", "ko");
        this.defaultLanguage = "en";
        
        // Runs after the fields are assigned because the initialisers write into translations. The
        // log line below reports the list size, 10, not how many tables were actually built.
        initializeTranslations();
        plugin.getLogger().info("§a✓ Language system initialized with " + supportedLanguages.size() + " languages");
    }

    /**
     * Each initialiser creates a fresh map and puts it under its code, so calling this again
     * replaces whole tables rather than merging keys into them.
     */
    private void initializeTranslations() {
        // English (Default)
        initializeEnglishTranslations();
        
        // Arabic (العربية)
        initializeArabicTranslations();
        
        // Spanish (Español)
        initializeSpanishTranslations();
        
        // French (Français)
        initializeFrenchTranslations();
        
        // German (Deutsch)
        initializeGermanTranslations();
        
        // Other languages fall back to English for missing keys
        initializeOtherLanguages();
    }

    /**
     * English is the complete table: it holds every key that any other language here defines, so
     * the English fallback in getMessage finds text for each registered key.
     */
    private void initializeEnglishTranslations() {
        Map<String, String> en = new HashMap<>();
        
        // GUI Titles
        en.put("gui.main.title", "HealthGUI - Main Settings");
        en.put("gui.detection.range", "🎯 Detection Range");
        en.put("gui.health.bar.style", "🎨 Health Bar Style");
        en.put("gui.display.options", "📋 Display Options");
        en.put("gui.heart.symbols", "❤ Heart Symbols");
        en.put("gui.language.settings", "🌍 Language Settings");
        en.put("gui.performance.settings", "⚡ Performance Settings");
        en.put("gui.color.settings", "🎨 Color Settings");
        en.put("gui.3d.health.display", "🎯 3D Health Display");
        
        // GUI Elements
        en.put("gui.current", "Current");
        en.put("gui.enabled", "Enabled");
        en.put("gui.disabled", "Disabled");
        en.put("gui.click.to.configure", "Click to configure");
        en.put("gui.click.to.toggle", "Click to toggle");
        en.put("gui.save.settings", "Save Settings");
        en.put("gui.reset.defaults", "Reset to Defaults");
        en.put("gui.close", "Close");
        en.put("gui.back", "Back");
        
        // Health Display
        en.put("targeting", "Targeting");
        en.put("target.eliminated", "Target eliminated");
        
        // Messages
        en.put("messages.settings.saved", "Settings saved successfully!");
        en.put("messages.settings.reset", "Settings reset to defaults!");
        en.put("messages.language.changed", "Language changed to English");
        en.put("messages.reload.success", "HealthGUI reloaded successfully!");
        en.put("messages.no.permission", "You don't have permission to use this command!");
        
        translations.put("en", en);
    }

    /**
     * Arabic covers exactly the same keys as English, so lookups in "ar" for these keys never
     * reach the fallback.
     */
    private void initializeArabicTranslations() {
        Map<String, String> ar = new HashMap<>();
        
        // GUI Titles
        ar.put("gui.main.title", "واجهة الصحة - الإعدادات الرئيسية");
        ar.put("gui.detection.range", "🎯 مدى الاكتشاف");
        ar.put("gui.health.bar.style", "🎨 أسلوب شريط الصحة");
        ar.put("gui.display.options", "📋 خيارات العرض");
        ar.put("gui.heart.symbols", "❤ رموز القلب");
        ar.put("gui.language.settings", "🌍 إعدادات اللغة");
        ar.put("gui.performance.settings", "⚡ إعدادات الأداء");
        ar.put("gui.color.settings", "🎨 إعدادات الألوان");
        ar.put("gui.3d.health.display", "🎯 عرض الصحة ثلاثي الأبعاد");
        
        // GUI Elements
        ar.put("gui.current", "الحالي");
        ar.put("gui.enabled", "مفعل");
        ar.put("gui.disabled", "معطل");
        ar.put("gui.click.to.configure", "انقر للتكوين");
        ar.put("gui.click.to.toggle", "انقر للتبديل");
        ar.put("gui.save.settings", "حفظ الإعدادات");
        ar.put("gui.reset.defaults", "إعادة تعيين للافتراضي");
        ar.put("gui.close", "إغلاق");
        ar.put("gui.back", "رجوع");
        
        // Health Display
        ar.put("targeting", "استهداف");
        ar.put("target.eliminated", "تم القضاء على الهدف");
        
        // Messages
        ar.put("messages.settings.saved", "تم حفظ الإعدادات بنجاح!");
        ar.put("messages.settings.reset", "تم إعادة تعيين الإعدادات للافتراضي!");
        ar.put("messages.language.changed", "تم تغيير اللغة إلى العربية");
        ar.put("messages.reload.success", "تم إعادة تحميل HealthGUI بنجاح!");
        ar.put("messages.no.permission", "ليس لديك إذن لاستخدام هذا الأمر!");
        
        translations.put("ar", ar);
    }

    /**
     * Spanish has no "gui.3d.health.display", "targeting" or "target.eliminated" entry.
     * getMessage("es", "targeting") therefore returns the English "Targeting".
     */
    private void initializeSpanishTranslations() {
        Map<String, String> es = new HashMap<>();
        
        // GUI Titles
        es.put("gui.main.title", "HealthGUI - Configuración Principal");
        es.put("gui.detection.range", "🎯 Rango de Detección");
        es.put("gui.health.bar.style", "🎨 Estilo de Barra de Salud");
        es.put("gui.display.options", "📋 Opciones de Visualización");
        es.put("gui.heart.symbols", "❤ Símbolos de Corazón");
        es.put("gui.language.settings", "🌍 Configuración de Idioma");
        es.put("gui.performance.settings", "⚡ Configuración de Rendimiento");
        es.put("gui.color.settings", "🎨 Configuración de Colores");
        
        // GUI Elements
        es.put("gui.current", "Actual");
        es.put("gui.enabled", "Habilitado");
        es.put("gui.disabled", "Deshabilitado");
        es.put("gui.click.to.configure", "Clic para configurar");
        es.put("gui.click.to.toggle", "Clic para alternar");
        es.put("gui.save.settings", "Guardar Configuración");
        es.put("gui.reset.defaults", "Restablecer Predeterminados");
        es.put("gui.close", "Cerrar");
        es.put("gui.back", "Atrás");
        
        // Messages
        es.put("messages.settings.saved", "¡Configuración guardada exitosamente!");
        es.put("messages.settings.reset", "¡Configuración restablecida a predeterminados!");
        es.put("messages.language.changed", "Idioma cambiado a Español");
        es.put("messages.reload.success", "¡HealthGUI recargado exitosamente!");
        es.put("messages.no.permission", "¡No tienes permiso para usar este comando!");
        
        translations.put("es", es);
    }

    /**
     * French lacks the same three keys as Spanish, and those resolve to the English text.
     */
    private void initializeFrenchTranslations() {
        Map<String, String> fr = new HashMap<>();
        
        // GUI Titles
        fr.put("gui.main.title", "HealthGUI - Paramètres Principaux");
        fr.put("gui.detection.range", "🎯 Portée de Détection");
        fr.put("gui.health.bar.style", "🎨 Style de Barre de Santé");
        fr.put("gui.display.options", "📋 Options d'Affichage");
        fr.put("gui.heart.symbols", "❤ Symboles de Cœur");
        fr.put("gui.language.settings", "🌍 Paramètres de Langue");
        fr.put("gui.performance.settings", "⚡ Paramètres de Performance");
        fr.put("gui.color.settings", "🎨 Paramètres de Couleur");
        
        // GUI Elements
        fr.put("gui.current", "Actuel");
        fr.put("gui.enabled", "Activé");
        fr.put("gui.disabled", "Désactivé");
        fr.put("gui.click.to.configure", "Cliquez pour configurer");
        fr.put("gui.click.to.toggle", "Cliquez pour basculer");
        fr.put("gui.save.settings", "Sauvegarder les Paramètres");
        fr.put("gui.reset.defaults", "Réinitialiser aux Défauts");
        fr.put("gui.close", "Fermer");
        fr.put("gui.back", "Retour");
        
        // Messages
        fr.put("messages.settings.saved", "Paramètres sauvegardés avec succès!");
        fr.put("messages.settings.reset", "Paramètres réinitialisés aux défauts!");
        fr.put("messages.language.changed", "Langue changée en Français");
        fr.put("messages.reload.success", "HealthGUI rechargé avec succès!");
        fr.put("messages.no.permission", "Vous n'avez pas la permission d'utiliser cette commande!");
        
        translations.put("fr", fr);
    }

    /**
     * German also omits "gui.3d.health.display", "targeting" and "target.eliminated", so those
     * come back in English.
     */
    private void initializeGermanTranslations() {
        Map<String, String> de = new HashMap<>();
        
        // GUI Titles
        de.put("gui.main.title", "HealthGUI - Haupteinstellungen");
        de.put("gui.detection.range", "🎯 Erkennungsbereich");
        de.put("gui.health.bar.style", "🎨 Gesundheitsbalken-Stil");
        de.put("gui.display.options", "📋 Anzeigeoptionen");
        de.put("gui.heart.symbols", "❤ Herzsymbole");
        de.put("gui.language.settings", "🌍 Spracheinstellungen");
        de.put("gui.performance.settings", "⚡ Leistungseinstellungen");
        de.put("gui.color.settings", "🎨 Farbeinstellungen");
        
        // GUI Elements
        de.put("gui.current", "Aktuell");
        de.put("gui.enabled", "Aktiviert");
        de.put("gui.disabled", "Deaktiviert");
        de.put("gui.click.to.configure", "Klicken zum Konfigurieren");
        de.put("gui.click.to.toggle", "Klicken zum Umschalten");
        de.put("gui.save.settings", "Einstellungen Speichern");
        de.put("gui.reset.defaults", "Auf Standard Zurücksetzen");
        de.put("gui.close", "Schließen");
        de.put("gui.back", "Zurück");
        
        // Messages
        de.put("messages.settings.saved", "Einstellungen erfolgreich gespeichert!");
        de.put("messages.settings.reset", "Einstellungen auf Standard zurückgesetzt!");
        de.put("messages.language.changed", "Sprache auf Deutsch geändert");
        de.put("messages.reload.success", "HealthGUI erfolgreich neu geladen!");
        de.put("messages.no.permission", "Du hast keine Berechtigung, diesen Befehl zu verwenden!");
        
        translations.put("de", de);
    }

    /**
     * These five tables hold only the main title and the language-changed message. For example,
     * getMessage("ja", "gui.close") finds nothing in "ja" and returns the English "Close".
     */
    private void initializeOtherLanguages() {
        // Only a few keys are translated here; the rest fall back to English
        
        Map<String, String> pt = new HashMap<>();
        pt.put("gui.main.title", "HealthGUI - Configurações Principais");
        pt.put("messages.language.changed", "Idioma alterado para Português");
        translations.put("pt", pt);
        
        Map<String, String> ru = new HashMap<>();
        ru.put("gui.main.title", "HealthGUI - Основные Настройки");
        ru.put("messages.language.changed", "Язык изменен на Русский");
        translations.put("ru", ru);
        
        Map<String, String> zh = new HashMap<>();
        zh.put("gui.main.title", "HealthGUI - 主要设置");
        zh.put("messages.language.changed", "语言已更改为中文");
        translations.put("zh", zh);
        
        Map<String, String> ja = new HashMap<>();
        ja.put("gui.main.title", "HealthGUI - メイン設定");
        ja.put("messages.language.changed", "言語が日本語に変更されました");
        translations.put("ja", ja);
        
        Map<String, String> ko = new HashMap<>();
        ko.put("gui.main.title", "HealthGUI - 메인 설정");
        ko.put("messages.language.changed", "언어가 한국어로 변경되었습니다");
        translations.put("ko", ko);
    }

    /**
     * Gets a translated message in the default language
     */
    public String getMessage(String key, Object... args) {
        // Ignores any player locale and resolves against the default code directly.
        return getMessage(defaultLanguage, key, args);
    }

    /**
     * Gets a translated message for a specific language
     */
    public String getMessage(String language, String key, Object... args) {
        // HashMap.get returns null for an unknown or null code, such as "it", which triggers the
        // switch to the English table below.
        Map<String, String> langTranslations = translations.get(language);
        if (langTranslations == null) {
            langTranslations = translations.get(defaultLanguage);
        }
        
        // Two-step fallback: the language table first, then English, then the key string itself.
        // getMessage("pt", "gui.back") gives "Back", and getMessage("pt", "no.such.key") gives
        // "no.such.key". The English lookup is evaluated on every call, even when the first table
        // has the key.
        String message = langTranslations.getOrDefault(key, translations.get(defaultLanguage).getOrDefault(key, key));
        
        // Simple argument replacement
        if (args.length > 0) {
            for (int i = 0; i < args.length; i++) {
                // Placeholders are positional: args[0] fills every "{0}", args[1] every "{1}", and
                // so on. With the text "Range {0}" and args (16), the result is "Range 16". A
                // placeholder without a matching argument stays as written, and a null argument
                // becomes "null".
                message = message.replace("{" + i + "}", String.valueOf(args[i]));
            }
        }
        
        return message;
    }

    /**
     * Gets a translated message for a specific player
     */
    public String getMessage(Player player, String key, Object... args) {
        // The language is derived from the client locale each time, not from anything passed to
        // setPlayerLanguage.
        String playerLang = getPlayerLanguage(player);
        return getMessage(playerLang, key, args);
    }

    /**
     * Detects player's language preference
     */
    public String getPlayerLanguage(Player player) {
        // Try to detect from client locale
        try {
            // Locale.toLanguageTag gives forms like "pt-BR" or "zh-CN", and only the first two
            // characters are kept as the language code.
            String locale = player.locale().toLanguageTag();
            if (locale != null && locale.length() >= 2) {
                // "pt-BR" becomes "pt" and "en-US" becomes "en". A tag such as "und" becomes "un",
                // which is not in the list, so the default is used.
                String langCode = locale.substring(0, 2).toLowerCase();
                if (supportedLanguages.contains(langCode)) {
                    return langCode;
                }
            }
        } catch (Exception ignored) {
            // Fallback to default if locale detection fails
        }
        
        // Reached for unsupported codes, for tags shorter than two characters and for any
        // exception thrown while reading the locale.
        return defaultLanguage;
    }

    /**
     * Gets translated GUI title
     */
    public String getTranslatedGUITitle(Player player, String guiType) {
        // Builds keys of the form gui.<type>.title. Among the keys registered here only guiType
        // "main" matches, so any other type returns the built key text itself.
        String key = "gui." + guiType + ".title";
        return getMessage(player, key);
    }

    /**
     * Gets translated component for MiniMessage
     */
    public Component getTranslatedTitle(Player player, String key) {
        // The looked-up text is parsed as MiniMessage markup, so any tags inside a translation
        // become formatting in the Component rather than literal text.
        return MiniMessage.miniMessage().deserialize(getMessage(player, key));
    }

    /**
     * Gets language display name
     */
    public String getLanguageDisplayName(String language) {
        // These names are fixed literals, independent of the translations map. An unknown code
        // yields "English", and a null argument makes the string switch throw
        // NullPointerException.
        switch (language) {
            case "en": return "English";
            case "ar": return "العربية";
            case "es": return "Español";
            case "fr": return "Français";
            case "de": return "Deutsch";
            case "pt": return "Português";
            case "ru": return "Русский";
            case "zh": return "中文";
            case "ja": return "日本語";
            case "ko": return "한국어";
            default: return "English";
        }
    }

    /**
     * Gets all supported languages
     */
    public List<String> getSupportedLanguages() {
        // Returns the field itself, so every caller shares the same fixed-size list.
        return supportedLanguages;
    }

    /**
     * Checks if a language has translations loaded
     */
    public boolean isLanguageLoaded(String language) {
        // True for all ten codes after construction. It reports only whether a table exists, not
        // how many keys the table covers.
        return translations.containsKey(language);
    }

    /**
     * Gets default language
     */
    public String getDefaultLanguage() {
        return defaultLanguage;
    }

    /**
     * Sends the language-changed message to a player, or the list of available languages if unsupported
     */
    public void setPlayerLanguage(Player player, String language) {
        // Only confirms the choice by sending a message. Nothing is recorded, so later
        // getMessage(Player, ...) calls keep following the client locale.
        if (supportedLanguages.contains(language)) {
            // The confirmation is looked up in the chosen language, so "de" yields "Sprache auf
            // Deutsch geändert". The text is then wrapped in green tags before parsing.
            String message = getMessage(language, "messages.language.changed");
            player.sendMessage(plugin.getMiniMessage().deserialize("<green>" + message + "</green>"));
        } else {
            // Lists the codes in list order joined by ", ", from "en, ar, es" through to "ko".
            player.sendMessage(plugin.getMiniMessage().deserialize("<yellow>Language not supported. Available: " + 
                String.join(", ", supportedLanguages) + "</yellow>"));
        }
    }

    /**
     * Reloads all language data
     */
    public void reloadLanguages() {
        // Clearing drops every table before rebuilding. Until initializeTranslations returns,
        // getMessage would find no "en" table and throw NullPointerException.
        translations.clear();
        initializeTranslations();
        plugin.getLogger().info("Language system reloaded with " + supportedLanguages.size() + " languages");
    }
}
