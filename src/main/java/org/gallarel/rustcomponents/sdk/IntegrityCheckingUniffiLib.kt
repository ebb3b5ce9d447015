/*
 * Loads one native library through JNA direct mapping and binds many zero-argument native
 * functions to symbols of the same names in it, each returning a 32-bit Int. The object's
 * initializer runs once, on first access. It registers the class with JNA and then passes the
 * object to a contract-version check and next to an API-checksum check, so both can call the
 * getters declared here. Registration comes first, so every getter is bound before either check
 * runs. A failure in any of the three steps stops the object from initializing. The getters fall
 * into three runs by the segment after the library name: constructor, func and method, each sorted
 * by the rest of the name.
 */
package org.gallarel.rustcomponents.sdk

import com.sun.jna.Native

// A JNA Library to expose the extern-C FFI definitions.
// This is an implementation detail which will be called internally by the public API.

internal object IntegrityCheckingUniffiLib {
    /**
     * This block runs inside the JVM class initializer of the object, so it executes once, and
     * concurrent first accesses wait until it finishes. If any statement throws, the first caller
     * gets ExceptionInInitializerError and every later access gets NoClassDefFoundError. Nothing
     * retries within the same class loader, so a library or check failure here makes the whole
     * object unusable for the life of the process.
     */
    init {
        // Binds every external fun of this class to the library whose name findLibraryName returns
        // for the given component string. JNA looks up each symbol by the exact JVM method name
        // when the class is registered. This call must come before anything calls a getter,
        // because an unregistered external fun fails with UnsatisfiedLinkError. Because of the
        // name lookup, these functions must stay public members: marking one internal would mangle
        // its JVM name, and it would no longer match its native symbol.
        Native.register(IntegrityCheckingUniffiLib::class.java, findLibraryName(componentName = "matrix_sdk_ffi"))
        // Receives the object itself, which is already registered. This lets it call the
        // contract-version getter declared just below without starting a second, recursive
        // initialization. It runs before the checksum check, so if it throws, the next statement
        // is never reached.
        uniffiCheckContractApiVersion(this)
        // Also receives the registered object, which gives it the uniffi_..._checksum_ getters
        // below. It is the last statement of the initializer, so the object counts as ready only
        // after this returns; an exception here still leaves the object unusable, like any earlier
        // failure.
        uniffiCheckApiChecksums(this)
    }
    /**
     * Its symbol starts with ffi_ rather than the uniffi_ used by the other getters, and JNA
     * matches that prefix exactly. Like every getter here it takes no arguments and returns a
     * Kotlin Int, which JNA maps to a signed 32-bit C int. Any value it yields should therefore be
     * compared as an Int, not widened to a long or treated as unsigned.
     */
    external fun ffi_matrix_sdk_ffi_uniffi_contract_version(
    ): Int
    
    /**
     * This is the first getter with the constructor segment. JNA binds by name, not by position,
     * so declaration order has no effect on lookup; the alphabetical order only keeps entries easy
     * to find. The empty parameter list is part of the binding: adding a parameter would make JNA
     * pass an argument that the native symbol does not declare.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_constructor_clientbuilder_new(
    ): Int
    
    /**
     * The constructor and method getters of one type sit in different runs. For contentscanner,
     * its scan getter is far below in the method run, so a change to one type's entries means
     * visiting both runs.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_constructor_contentscanner_new(
    ): Int
    
    /**
     * This getter and the next share the mediasource_from_ stem and differ only in the last word.
     * JNA looks up the full name, so a misspelled suffix does not fall back to a near match; it
     * leaves a symbol unresolved when the class is registered, and initialization fails.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_constructor_mediasource_from_json(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_constructor_mediasource_from_url(
    ): Int
    
    /**
     * Three constructor getters for passwordstrengthestimator follow in alphabetical order of
     * their suffixes. Each binds its own native symbol, and the digits inside one of the names
     * must be copied exactly, since symbol lookup compares them like any other character.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_constructor_passwordstrengthestimator_new(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_constructor_passwordstrengthestimator_with_modern_defaults2025(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_constructor_passwordstrengthestimator_with_zxcvbn_defaults(
    ): Int
    
    /**
     * Its counterpart in the other direction, qrcodedata_to_bytes, sits in the method run. They
     * are separate symbols, and neither can stand in for the other.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_constructor_qrcodedata_from_bytes(
    ): Int
    
    /**
     * This is one of two constructor getters for secretsbundlewithuserid, one for each source
     * suffix. The type has a single method getter, contains_backup_key, far down in the method
     * run.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_constructor_secretsbundlewithuserid_from_database(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_constructor_secretsbundlewithuserid_from_str(
    ): Int
    
    /**
     * The three span constructor getters share prefixes, and span_new is a prefix of
     * span_new_bridge_span. Kotlin treats them as unrelated identifiers and JNA matches whole
     * names, so none shadows another. The method getters of span (enter, exit, is_none) are near
     * the end of the object.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_constructor_span_current(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_constructor_span_new(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_constructor_span_new_bridge_span(
    ): Int
    
    /**
     * This is the last of the constructor run. The runs themselves follow alphabetical order of
     * their segment, constructor before func before method, so the free-function getters begin
     * right after this one.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_constructor_sqlitestorebuilder_new(
    ): Int
    
    /**
     * This is the first func getter. These symbols name a function that is not attached to a type,
     * so nothing sits between func_ and the function name. A function name here that matches a
     * member name elsewhere, such as server_name_from_user_id, still resolves to a different
     * symbol, because the segments before it differ.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_func_content_without_relation_from_message(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_func_create_caption_edit(
    ): Int
    
    /**
     * This getter shares the contains_secrets_bundle tail with json_string_contains_secrets_bundle
     * further down. Sorting by the whole name puts the two apart, so a search by suffix is the way
     * to find both.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_func_database_contains_secrets_bundle(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_func_enable_sentry_logging(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_func_gen_transaction_id(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_func_generate_webview_url(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_func_get_element_call_required_permissions(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_func_init_platform(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_func_is_room_alias_format_valid(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_func_json_string_contains_secrets_bundle(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_func_log_event(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_func_make_widget_driver(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_func_matrix_to_room_alias_permalink(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_func_matrix_to_user_permalink(
    ): Int
    
    /**
     * Four getters cover message_event_content_from_html and message_event_content_from_markdown,
     * each with an _as_emote variant. A shorter name sorts before any longer name it prefixes, so
     * each base name is followed at once by its variant, and message_event_content_new closes the
     * group.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_func_message_event_content_from_html(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_func_message_event_content_from_html_as_emote(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_func_message_event_content_from_markdown(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_func_message_event_content_from_markdown_as_emote(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_func_message_event_content_new(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_func_new_virtual_element_call_widget(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_func_parse_matrix_entity_from(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_func_reload_tracing_file_writer(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_func_room_alias_name_from_room_display_name(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_func_sdk_git_sha(
    ): Int
    
    /**
     * The same words appear in clientbuilder_server_name_from_user_id in the method run. Only the
     * segment before them tells JNA which native symbol to bind. A line copied between runs
     * without changing that segment would either collide with an existing declaration or bind a
     * name the library may not export.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_func_server_name_from_user_id(
    ): Int
    
    /**
     * This getter and the next put power_level and role around for in opposite orders; they are
     * distinct symbols. Kotlin rejects a second parameterless declaration with the same name, so a
     * copy that repeats the wrong word order fails to compile instead of becoming a silent
     * duplicate.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_func_suggested_power_level_for_role(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_func_suggested_role_for_power_level(
    ): Int
    
    /**
     * This starts the method run, by far the largest. Each symbol reads method_, then the type
     * segment written in lowercase without underscores, then the member name with its own
     * underscores. Member names such as on_update, on_change or call recur under many types, and
     * each pair of type and member is a separate symbol that needs its own declaration.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_method_accountdatalistener_on_change(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_backupstatelistener_on_update(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_backupsteadystatelistener_on_update(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_beaconinfolistener_on_update(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_calldeclinelistener_call(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_checkcodesender_send(
    ): Int
    
    /**
     * The client entries start here. They sort ahead of clientbuilder, clientdelegate and
     * clientsessiondelegate because the underscore after client comes before any lowercase letter
     * in character order. The same rule decides where every prefix-sharing type lands below.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_abort_oauth_auth(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_account_data(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_account_url(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_add_recent_emoji(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_available_sliding_sync_versions(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_avatar_url(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_await_room_remote_echo(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_cached_avatar_url(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_can_deactivate_account(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_clear_caches(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_clear_user_status(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_content_scanner(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_create_room(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_custom_login_with_jwt(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_deactivate_account(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_delete_pusher(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_device_id(
    ): Int
    
    /**
     * The same member name, disable_well_known_lookup, also appears under clientbuilder. The type
     * segment keeps the two symbols apart, and a declaration that lost its type segment would
     * match neither.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_disable_well_known_lookup(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_discover_rtc_transports(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_display_name(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_enable_all_send_queues(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_enable_automatic_call_status(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_enable_send_queue_upload_progress(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_encryption(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_fetch_media_preview_config(
    ): Int
    
    /**
     * get_dm_room and get_dm_rooms differ by one trailing letter. Each is looked up by its full
     * name. If one of the pair is removed, the compiler catches it only where Kotlin code still
     * calls that getter; nothing flags the removal by itself.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_get_dm_room(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_get_dm_rooms(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_get_invite_avatars_display_policy(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_get_max_media_upload_size(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_get_media_content(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_get_media_file(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_get_media_preview_display_policy(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_get_media_thumbnail(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_get_notification_settings(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_get_profile(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_get_recent_emojis(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_get_recently_visited_rooms(
    ): Int
    
    /**
     * client_get_room here, notificationclient_get_room and roomlistservice_room further on are
     * three different native symbols, even though their member parts overlap. Each needs its own
     * external declaration.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_get_room(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_get_room_preview_from_room_alias(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_get_room_preview_from_room_id(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_get_session_verification_controller(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_get_store_sizes(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_get_url(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_get_url_preview(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_homeserver(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_homeserver_capabilities(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_homeserver_login_details(
    ): Int
    
    /**
     * ignore_user and the following ignored_users differ by a letter and a plural. unignore_user
     * sorts much later because it starts with u, so these related names are not adjacent. A
     * room-level ignore_user is also listed under the room type.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_ignore_user(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_ignored_users(
    ): Int
    
    /**
     * The is_ getters sort together. is_room_alias_available falls among the is_..._supported ones
     * because sorting goes by characters, not by meaning. A new getter of this shape keeps the
     * order only if it is placed by its full name.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_is_livekit_rtc_supported(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_is_login_with_qr_code_supported(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_is_profiles_sliding_sync_extension_supported(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_is_report_room_api_supported(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_is_room_alias_available(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_is_sticky_events_supported(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_is_user_status_supported(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_join_room_by_id(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_join_room_by_id_or_alias(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_knock(
    ): Int
    
    /**
     * The bare login getter comes first and its two longer variants follow, since a name sorts
     * before any name it prefixes. logout comes right after them because its fourth letter, o,
     * follows the i of login.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_login(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_login_with_email(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_login_with_oauth_callback(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_logout(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_mark_all_rooms_as_read(
    ): Int
    
    /**
     * The two QR-code handler getters differ only by the grant_ word. Their handler types,
     * grantloginwithqrcodehandler and loginwithqrcodehandler, each have generate and scan getters
     * further down, in different places because their type segments sort differently.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_new_grant_login_with_qr_code_handler(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_new_login_with_qr_code_handler(
    ): Int
    
    /**
     * notification_client is a full prefix of the next name, notification_client_with_timeouts.
     * Each is a separate binding, and the returned Int of one says nothing about the other.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_notification_client(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_notification_client_with_timeouts(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_observe_account_data_event(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_observe_room_account_data_event(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_optimize_stores(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_pause(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_register_notification_handler(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_remove_avatar(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_request_openid_token(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_reset_supported_versions(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_reset_well_known(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_resolve_room_alias(
    ): Int
    
    /**
     * restore_session is a full prefix of restore_session_with. JNA compares the entire symbol, so
     * there is no partial match. Trimming the suffix from the second declaration would produce a
     * duplicate name, which Kotlin rejects.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_restore_session(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_restore_session_with(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_resume(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_room_alias_exists(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_room_directory_search(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_rooms(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_run_search_backfill(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_search_service(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_search_users(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_send_encrypted_to_device_message(
    ): Int
    
    /**
     * client_server sorts before client_server_vendor_info for the same prefix reason, and
     * client_session follows both because sorting reaches the third letter of the member name
     * before deciding.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_server(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_server_vendor_info(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_session(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_set_account_data(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_set_avatar_url(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_set_content_scanner(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_set_delegate(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_set_display_name(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_set_invite_avatars_display_policy(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_set_media_preview_display_policy(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_set_media_retention_policy(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_set_presence(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_set_pusher(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_set_user_status(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_set_utd_delegate(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_sliding_sync_version(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_space_service(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_start_sso_login(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_subscribe_to_custom_to_device_messages(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_subscribe_to_duplicate_key_upload_errors(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_subscribe_to_ignored_users(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_subscribe_to_media_preview_config(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_subscribe_to_own_beacon_info_updates(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_subscribe_to_own_profile(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_subscribe_to_room_info(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_subscribe_to_send_queue_status(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_subscribe_to_send_queue_updates(
    ): Int
    
    /**
     * sync_once_v2 and sync_v2 keep their _v2 suffix in both the symbol and the Kotlin name. The
     * suffix is part of the exported name and has to appear in the declaration exactly; dropping
     * it would look up a different symbol.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_sync_once_v2(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_sync_service(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_sync_v2(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_tile_server(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_total_unread_notifications(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_track_recently_visited_room(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_unignore_user(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_upload_avatar(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_upload_media(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_url_for_oauth(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_user_id(
    ): Int
    
    /**
     * This is the last client getter; user_id is a prefix of user_id_server_name, so it sorts
     * first. The clientbuilder entries start on the next declaration.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_method_client_user_id_server_name(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_clientbuilder_add_root_certificates(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_clientbuilder_auto_enable_backups(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_clientbuilder_auto_enable_cross_signing(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_clientbuilder_backup_download_strategy(
    ): Int
    
    /**
     * Sorting puts build among the builder's other entries rather than at the end. A getter's
     * position here says nothing about when the item it names is used.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_method_clientbuilder_build(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_clientbuilder_cross_process_lock_config(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_clientbuilder_decryption_settings(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_clientbuilder_disable_automatic_token_refresh(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_clientbuilder_disable_built_in_root_certificates(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_clientbuilder_disable_ssl_verification(
    ): Int
    
    /**
     * This matches the client-level disable_well_known_lookup member name. Only the clientbuilder
     * type segment separates the two symbols, so the type segment has to be checked whenever a
     * line is copied between these two blocks.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_method_clientbuilder_disable_well_known_lookup(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_clientbuilder_dm_room_definition(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_clientbuilder_enable_automatic_back_pagination(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_clientbuilder_enable_share_history_on_invite(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_clientbuilder_homeserver_url(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_clientbuilder_in_memory_store(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_clientbuilder_proxy(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_clientbuilder_request_config(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_clientbuilder_room_key_recipient_strategy(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_clientbuilder_server_name(
    ): Int
    
    /**
     * Three clientbuilder getters share the server_name stem. server_name itself comes first, then
     * the _from_user_id and _or_homeserver_url variants in alphabetical order of their tails.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_method_clientbuilder_server_name_from_user_id(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_clientbuilder_server_name_or_homeserver_url(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_clientbuilder_session_paths(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_clientbuilder_set_session_delegate(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_clientbuilder_sliding_sync_version_builder(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_clientbuilder_sqlite_store(
    ): Int
    
    /**
     * The same member name appears under sqlitestorebuilder near the end. Each type segment gives
     * its own symbol, so the two getters bind independently.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_method_clientbuilder_system_is_memory_constrained(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_clientbuilder_threads_enabled(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_clientbuilder_user_agent(
    ): Int
    
    /**
     * Here the x509 parts are written with underscores, with_raw_x509_signer and
     * with_raw_x509_verifier. In the later type segments they are run together as rawx509signer
     * and rawx509verifier. Each spelling belongs to a different symbol, and neither may be
     * rewritten into the other's form.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_method_clientbuilder_with_raw_x509_signer(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_clientbuilder_with_raw_x509_verifier(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_clientbuilder_with_search_index_store(
    ): Int
    
    /**
     * clientdelegate and clientsessiondelegate entries follow here. They appear in the method run
     * like any other type, one getter per member, and they sort after clientbuilder because d
     * comes after b.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_method_clientdelegate_did_receive_auth_error(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_clientdelegate_on_background_task_error_report(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_clientsessiondelegate_retrieve_session_from_keychain(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_clientsessiondelegate_save_session_in_keychain(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_contentscanner_scan(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_continuationmessagesender_cancel(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_continuationmessagesender_confirm(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_dehydrateddeviceeventlistener_on_event(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_duplicatekeyuploaderrorlistener_on_duplicate_key_upload_error(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_enablerecoveryprogresslistener_on_update(
    ): Int
    
    /**
     * The encryption type's block runs from backup_exists_on_server down to
     * wait_for_e2ee_initialization_tasks. Each entry is a separate zero-argument binding with the
     * same Int return as every getter in the object.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_method_encryption_backup_exists_on_server(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_encryption_backup_state(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_encryption_backup_state_listener(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_encryption_create_dehydrated_device(
    ): Int
    
    /**
     * curve25519_key here and ed25519_key below keep their digits inside the member segment. Names
     * with digits are matched character for character like any other symbol.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_method_encryption_curve25519_key(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_encryption_dehydrated_device_event_listener(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_encryption_delete_dehydrated_device(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_encryption_disable_recovery(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_encryption_ed25519_key(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_encryption_enable_backups(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_encryption_enable_recovery(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_encryption_has_devices_to_verify_against(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_encryption_import_secrets_bundle(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_encryption_is_dehydrated_device_supported(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_encryption_is_last_device(
    ): Int
    
    /**
     * recover, recover_and_fix_backup and recover_and_reset sit in prefix order. The base name
     * cannot be used to reach either longer variant, because lookup never strips a suffix.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_method_encryption_recover(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_encryption_recover_and_fix_backup(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_encryption_recover_and_reset(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_encryption_recovery_state(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_encryption_recovery_state_listener(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_encryption_rehydrate_dehydrated_device(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_encryption_reset_identity(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_encryption_reset_recovery_key(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_encryption_start_dehydrated_devices(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_encryption_stop_dehydrated_devices(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_encryption_user_identity(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_encryption_verification_state(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_encryption_verification_state_listener(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_encryption_wait_for_backup_upload_steady_state(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_encryption_wait_for_e2ee_initialization_tasks(
    ): Int
    
    /**
     * Four progress-listener types differ only by the grant and generated words in their type
     * segments. Alphabetical order spreads them across the list, with the last,
     * qrloginprogresslistener, far below. Each has its own on_update getter.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_method_generatedqrloginprogresslistener_on_update(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_grantgeneratedqrloginprogresslistener_on_update(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_grantloginwithqrcodehandler_generate(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_grantloginwithqrcodehandler_scan(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_grantqrloginprogresslistener_on_update(
    ): Int
    
    /**
     * The homeservercapabilities getters follow. Most of their member names start with can_change_
     * or can_get_, and refresh closes the block because r sorts after the other first letters
     * used.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_method_homeservercapabilities_can_change_avatar(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_homeservercapabilities_can_change_displayname(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_homeservercapabilities_can_change_password(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_homeservercapabilities_can_change_thirdparty_ids(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_homeservercapabilities_can_get_login_token(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_homeservercapabilities_extended_profile_fields(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_homeservercapabilities_forgets_room_when_leaving(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_homeservercapabilities_refresh(
    ): Int
    
    /**
     * The homeserverlogindetails getters include three supports_..._login names. They differ only
     * in the middle word, so a typo there either collides with a sibling or names a symbol that is
     * not exported.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_method_homeserverlogindetails_sliding_sync_version(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_homeserverlogindetails_supported_oauth_prompts(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_homeserverlogindetails_supports_oauth_login(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_homeserverlogindetails_supports_password_login(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_homeserverlogindetails_supports_sso_login(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_homeserverlogindetails_url(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_identityresethandle_auth_type(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_identityresethandle_cancel(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_identityresethandle_reset(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_identitystatuschangelistener_call(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_ignoreduserslistener_call(
    ): Int
    
    /**
     * The member event is a prefix of event_id, so inreplytodetails_event sorts first. The two are
     * separate bindings.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_method_inreplytodetails_event(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_inreplytodetails_event_id(
    ): Int
    
    /**
     * decline and decline_and_ban are separate symbols under knockrequestactions. The longer one
     * is not derived from the shorter one on the Kotlin side.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_method_knockrequestactions_accept(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_knockrequestactions_decline(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_knockrequestactions_decline_and_ban(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_knockrequestactions_mark_as_seen(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_knockrequestslistener_call(
    ): Int
    
    /**
     * The lazytimelineitemprovider getters start here. The type segment is long but fully
     * lowercase and contains no underscores, like every type segment in this run.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_method_lazytimelineitemprovider_contains_only_emojis(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_lazytimelineitemprovider_debug_info(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_lazytimelineitemprovider_get_send_handle(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_lazytimelineitemprovider_get_shields(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_lazytimelineitemprovider_latest_json(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_leavespacehandle_leave(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_leavespacehandle_rooms(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_livelocationslistener_on_update(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_livelocationsobserver_subscribe(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_loginwithqrcodehandler_generate(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_loginwithqrcodehandler_scan(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_mediafilehandle_path(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_mediafilehandle_persist(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_mediapreviewconfiglistener_on_change(
    ): Int
    
    /**
     * The method-side to_json of mediasource pairs with the from_json constructor getter in the
     * first run. Each needs its own declaration and each resolves on its own.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_method_mediasource_to_json(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_mediasource_url(
    ): Int
    
    /**
     * get_notification and get_notifications differ by one letter, as do several other pairs in
     * this object. A single wrong character either collides with the sibling at compile time or
     * names a symbol that registration cannot resolve.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_method_notificationclient_get_notification(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_notificationclient_get_notifications(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_notificationclient_get_room(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_notificationclient_timeouts(
    ): Int
    
    /**
     * The notificationsettings getters have some of the longest names here. JVM method names may
     * be far longer than these, and JNA uses the name as given, so nothing is shortened or hashed.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_method_notificationsettings_can_homeserver_push_encrypted_event_to_device(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_notificationsettings_can_push_encrypted_event_to_device(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_notificationsettings_contains_keywords_rules(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_notificationsettings_get_default_room_notification_mode(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_notificationsettings_get_raw_push_rules(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_notificationsettings_get_room_notification_settings(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_notificationsettings_get_rooms_with_user_defined_rules(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_notificationsettings_get_user_defined_room_notification_mode(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_notificationsettings_is_call_enabled(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_notificationsettings_is_invite_for_me_enabled(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_notificationsettings_is_room_mention_enabled(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_notificationsettings_is_user_mention_enabled(
    ): Int
    
    /**
     * restore_default_room_notification_mode and set_default_room_notification_mode share a tail
     * but sit apart, because sorting looks at the leading verb first.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_method_notificationsettings_restore_default_room_notification_mode(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_notificationsettings_set_call_enabled(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_notificationsettings_set_custom_push_rule(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_notificationsettings_set_default_room_notification_mode(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_notificationsettings_set_delegate(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_notificationsettings_set_invite_for_me_enabled(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_notificationsettings_set_room_mention_enabled(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_notificationsettings_set_room_notification_mode(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_notificationsettings_set_user_mention_enabled(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_notificationsettings_unmute_room(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_notificationsettingsdelegate_settings_did_change(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_paginationstatuslistener_on_update(
    ): Int
    
    /**
     * These are the method getters of passwordstrengthestimator, separate from its three
     * constructor getters near the top. estimate sorts before thresholds.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_method_passwordstrengthestimator_estimate(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_passwordstrengthestimator_thresholds(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_profilelistener_on_update(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_progresswatcher_transmission_progress(
    ): Int
    
    /**
     * The qrcodedata method getters run base_url, intent, server_name, to_bytes. The type's only
     * constructor getter, from_bytes, is in the first run.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_method_qrcodedata_base_url(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_qrcodedata_intent(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_qrcodedata_server_name(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_qrcodedata_to_bytes(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_qrloginprogresslistener_on_update(
    ): Int
    
    /**
     * The rawx509signer and rawx509verifier entries spell x509 run together in the type segment,
     * unlike the clientbuilder member names that refer to them with underscores.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_method_rawx509signer_sign(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_rawx509signer_validity_not_after(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_rawx509verifier_verify(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_recoverystatelistener_on_update(
    ): Int
    
    /**
     * The room entries start here, the second large block after client. Type segment room is
     * followed directly by the member name. Because the type segment itself has no underscores, a
     * member name that begins with room keeps that word too.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_active_human_member_ids(
    ): Int
    
    /**
     * The _no_sync suffix gives a separate symbol, also used with members below. Both the plain
     * getter and the suffixed one need declarations, and each resolves on its own name.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_active_human_member_ids_no_sync(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_active_members_count(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_active_room_call_participants(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_alternative_aliases(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_apply_power_level_changes(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_avatar_url(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_ban_user(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_canonical_alias(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_clear_composer_draft(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_decline_call(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_discard_room_key(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_display_name(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_edit(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_enable_encryption(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_enable_send_queue(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_encryption_state(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_fetch_thread_subscription(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_forget(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_get_power_levels(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_get_room_visibility(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_has_active_room_call(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_heroes(
    ): Int
    
    /**
     * The member name id gives the short symbol method_room_id. It is still unique, because the
     * full name includes the type segment.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_id(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_ignore_device_trust_and_resend(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_ignore_user(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_invite_user_by_id(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_invited_members_count(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_inviter(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_is_direct(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_is_encrypted(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_is_public(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_is_send_queue_enabled(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_is_space(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_join(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_joined_members_count(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_kick_user(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_latest_encryption_state(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_latest_event(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_leave(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_live_locations_observer(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_load_composer_draft(
    ): Int
    
    /**
     * load_or_fetch_event is a prefix of load_or_fetch_event_with_relations, so it sorts first.
     * Registration binds them independently.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_load_or_fetch_event(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_load_or_fetch_event_with_relations(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_load_user_receipt(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_mark_as_fully_read_unchecked(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_mark_as_read(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_matrix_to_event_permalink(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_matrix_to_permalink(
    ): Int
    
    /**
     * member, member_avatar_url, member_display_name and member_with_sender_info come before
     * members and members_no_sync, because an underscore sorts before s in character order.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_member(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_member_avatar_url(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_member_display_name(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_member_with_sender_info(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_members(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_members_no_sync(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_membership(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_own_user_id(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_predecessor_room(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_preview_room(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_publish_room_alias_in_room_directory(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_raw_name(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_redact(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_remove_avatar(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_remove_room_alias_from_room_directory(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_report_content(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_report_room(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_reset_power_levels(
    ): Int
    
    /**
     * The doubled room comes from the type segment followed by a member name that itself starts
     * with room. Collapsing it to a single room would name a different symbol.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_room_events_debug_string(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_room_info(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_save_composer_draft(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_send_live_location(
    ): Int
    
    /**
     * send_raw, send_single_receipt, send_state_event_raw and send_sticky_raw sort by their second
     * word, so the raw-sending names are not adjacent. Each is its own binding.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_send_raw(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_send_single_receipt(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_send_state_event_raw(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_send_sticky_raw(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_set_is_favourite(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_set_is_low_priority(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_set_name(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_set_own_member_display_name(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_set_thread_subscription(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_set_topic(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_set_unread_flag(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_start_live_location_share(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_state_events(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_sticky_events(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_stop_live_location_share(
    ): Int
    
    /**
     * A run of subscribe_to_ getters follows, sorted by what comes after the prefix. All of them
     * share the zero-argument Int shape used throughout this object.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_subscribe_to_call_decline_events(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_subscribe_to_identity_status_changes(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_subscribe_to_knock_requests(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_subscribe_to_room_info_updates(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_subscribe_to_send_queue_updates(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_subscribe_to_state_events(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_subscribe_to_sticky_events(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_subscribe_to_typing_notifications(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_successor_room(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_suggested_role_for_user(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_thread_list_service(
    ): Int
    
    /**
     * timeline here is a member of room; the timeline type's own getters begin far below with
     * timeline_abort_send. Only the segment order in the symbol tells the two uses of the word
     * apart.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_timeline(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_timeline_with_configuration(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_topic(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_typing_notice(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_unban_user(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_update_canonical_alias(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_update_history_visibility(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_update_join_rules(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_update_power_levels_for_users(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_update_room_visibility(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_upload_avatar(
    ): Int
    
    /**
     * This is the last room getter. Entries for roomaccountdatalistener follow, since a type
     * segment that continues with more letters sorts after room_.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_method_room_withdraw_verification_and_resend(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_roomaccountdatalistener_on_change(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_roomdirectorysearch_is_at_last_page(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_roomdirectorysearch_loaded_pages(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_roomdirectorysearch_next_page(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_roomdirectorysearch_results(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_roomdirectorysearch_search(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_roomdirectorysearchentrieslistener_on_update(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_roominfolistener_call(
    ): Int
    
    /**
     * Type segments starting with roomlist form a long sequence sorted as whole words. The
     * roomlist_ members come first, then roomlistdynamicentriescontroller,
     * roomlistentrieslistener, roomlistentrieswithdynamicadaptersresult,
     * roomlistloadingstatelistener and the roomlistservice types.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_method_roomlist_entries_with_dynamic_adapters(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_roomlist_loading_state(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_roomlist_room(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_roomlistdynamicentriescontroller_add_one_page(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_roomlistdynamicentriescontroller_reset_to_one_page(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_roomlistdynamicentriescontroller_set_filter(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_roomlistentrieslistener_on_update(
    ): Int
    
    /**
     * This and the next getter carry one of the longest type segments in the object, followed by
     * short member names. The whole string must match the exported symbol exactly, including every
     * run-together word.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_method_roomlistentrieswithdynamicadaptersresult_controller(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_roomlistentrieswithdynamicadaptersresult_entries_stream(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_roomlistloadingstatelistener_on_update(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_roomlistservice_all_rooms(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_roomlistservice_remove_room_subscriptions(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_roomlistservice_reset_and_add_room_subscriptions(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_roomlistservice_room(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_roomlistservice_set_room_subscriptions(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_roomlistservice_state(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_roomlistservice_sync_indicator(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_roomlistservicestatelistener_on_update(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_roomlistservicesyncindicatorlistener_on_update(
    ): Int
    
    /**
     * The roommembersiterator getters are len and next_chunk. They sort after roomlist... because
     * the e of members comes after the l of list.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_method_roommembersiterator_len(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_roommembersiterator_next_chunk(
    ): Int
    
    /**
     * The member with_mentions here, on a type whose segment spells out contentwithoutrelation, is
     * separate from the func getter content_without_relation_from_message near the top, which uses
     * underscores.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_method_roommessageeventcontentwithoutrelation_with_mentions(
    ): Int
    
    /**
     * roompowerlevels has nine can_own_user_ getters, then the same nine member tails under
     * can_user_. Each of the eighteen is a separate symbol, and a tail added to one set is not
     * mirrored in the other automatically.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_method_roompowerlevels_can_own_user_ban(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_roompowerlevels_can_own_user_invite(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_roompowerlevels_can_own_user_kick(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_roompowerlevels_can_own_user_pin_unpin(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_roompowerlevels_can_own_user_redact_other(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_roompowerlevels_can_own_user_redact_own(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_roompowerlevels_can_own_user_send_message(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_roompowerlevels_can_own_user_send_state(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_roompowerlevels_can_own_user_trigger_room_notification(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_roompowerlevels_can_user_ban(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_roompowerlevels_can_user_invite(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_roompowerlevels_can_user_kick(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_roompowerlevels_can_user_pin_unpin(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_roompowerlevels_can_user_redact_other(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_roompowerlevels_can_user_redact_own(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_roompowerlevels_can_user_send_message(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_roompowerlevels_can_user_send_state(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_roompowerlevels_can_user_trigger_room_notification(
    ): Int
    
    /**
     * events, user_power_levels and values close the roompowerlevels block. They follow the can_
     * getters because e, u and v sort after c.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_method_roompowerlevels_events(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_roompowerlevels_user_power_levels(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_roompowerlevels_values(
    ): Int
    
    /**
     * The roompreview getters forget, info, inviter, leave and own_membership_details are distinct
     * from the room type's forget and leave getters above, because the type segments differ.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_method_roompreview_forget(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_roompreview_info(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_roompreview_inviter(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_roompreview_leave(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_roompreview_own_membership_details(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_roomstateeventslistener_on_update(
    ): Int
    
    /**
     * The searchservice getters start here. Their listener types,
     * searchservicepaginationstatelistener and searchserviceresultslistener, follow right after,
     * because a longer type segment sorts after the shorter one it extends.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_method_searchservice_paginate(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_searchservice_pagination_state(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_searchservice_set_query(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_searchservice_subscribe_to_pagination_state_updates(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_searchservice_subscribe_to_results(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_searchservicepaginationstatelistener_on_update(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_searchserviceresultslistener_on_update(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_secretsbundlewithuserid_contains_backup_key(
    ): Int
    
    /**
     * sendattachmentjoinhandle and sendgalleryjoinhandle each have cancel and join getters. The
     * four symbols differ only in the type segment.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_method_sendattachmentjoinhandle_cancel(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_sendattachmentjoinhandle_join(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_sendgalleryjoinhandle_cancel(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_sendgalleryjoinhandle_join(
    ): Int
    
    /**
     * The sendhandle getters are abort and try_resend. sendhandle sorts before the sendqueue
     * listener types because h comes before q.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_method_sendhandle_abort(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_sendhandle_try_resend(
    ): Int
    
    /**
     * Three sendqueue listener types follow. Two have on_update members and one has on_error, and
     * each type and member pair gets its own getter.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_method_sendqueuelistener_on_update(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_sendqueueroomerrorlistener_on_error(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_sendqueueroomupdatelistener_on_update(
    ): Int
    
    /**
     * The sessionverificationcontroller getters start here, followed by the delegate type with the
     * same stem plus delegate. The extra word keeps the two groups of symbols apart.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_method_sessionverificationcontroller_accept_verification_request(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_sessionverificationcontroller_acknowledge_verification_request(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_sessionverificationcontroller_approve_verification(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_sessionverificationcontroller_cancel_verification(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_sessionverificationcontroller_decline_verification(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_sessionverificationcontroller_request_cancel_info(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_sessionverificationcontroller_request_device_verification(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_sessionverificationcontroller_request_user_verification(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_sessionverificationcontroller_sas_cancel_info(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_sessionverificationcontroller_set_delegate(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_sessionverificationcontroller_start_sas_verification(
    ): Int
    
    /**
     * The delegate's members all start with did_ and are sorted by the rest of the name. Each one
     * is still a separate native symbol.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_method_sessionverificationcontrollerdelegate_did_accept_verification_request(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_sessionverificationcontrollerdelegate_did_cancel(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_sessionverificationcontrollerdelegate_did_fail(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_sessionverificationcontrollerdelegate_did_finish(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_sessionverificationcontrollerdelegate_did_receive_verification_data(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_sessionverificationcontrollerdelegate_did_receive_verification_request(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_sessionverificationcontrollerdelegate_did_start_sas_verification(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_sessionverificationemoji_description(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_sessionverificationemoji_symbol(
    ): Int
    
    /**
     * The spaceroomlist getters start here; the type has three listener types right after it, each
     * with one on_update getter.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_method_spaceroomlist_paginate(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_spaceroomlist_pagination_state(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_spaceroomlist_reset(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_spaceroomlist_rooms(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_spaceroomlist_space(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_spaceroomlist_subscribe_to_pagination_state_updates(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_spaceroomlist_subscribe_to_room_update(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_spaceroomlist_subscribe_to_space_updates(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_spaceroomlistentrieslistener_on_update(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_spaceroomlistpaginationstatelistener_on_update(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_spaceroomlistspacelistener_on_update(
    ): Int
    
    /**
     * spaceservice comes after spaceroomlist because s follows r. Its getters run from
     * add_child_to_space to top_level_joined_spaces.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_method_spaceservice_add_child_to_space(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_spaceservice_editable_spaces(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_spaceservice_get_space_room(
    ): Int
    
    /**
     * joined_parent_ids_of_child and joined_parents_of_child differ only by ids and a plural. Each
     * is looked up by its full name, so they cannot be merged or swapped without changing which
     * symbol each declaration binds.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_method_spaceservice_joined_parent_ids_of_child(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_spaceservice_joined_parents_of_child(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_spaceservice_leave_space(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_spaceservice_remove_child_from_space(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_spaceservice_space_filters(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_spaceservice_space_room_list(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_spaceservice_subscribe_to_space_filters(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_spaceservice_subscribe_to_top_level_joined_spaces(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_spaceservice_top_level_ancestors_of(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_spaceservice_top_level_joined_spaces(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_spaceservicejoinedspaceslistener_on_update(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_spaceservicespacefilterslistener_on_update(
    ): Int
    
    /**
     * These are the method getters of span, separate from its three constructor getters near the
     * top: enter, exit and is_none.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_method_span_enter(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_span_exit(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_span_is_none(
    ): Int
    
    /**
     * The sqlitestorebuilder getters follow, including system_is_memory_constrained, which also
     * appears under clientbuilder. The type segment keeps those two symbols distinct.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_method_sqlitestorebuilder_cache_size(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_sqlitestorebuilder_high_entropy_passphrase(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_sqlitestorebuilder_journal_size_limit(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_sqlitestorebuilder_key(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_sqlitestorebuilder_passphrase(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_sqlitestorebuilder_pool_max_size(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_sqlitestorebuilder_system_is_memory_constrained(
    ): Int
    
    /**
     * The ssohandler getters are finish and url; they come after sqlitestorebuilder because o
     * sorts after q? No: they come after because the third letter o of ssohandler sorts after the
     * q of sqlitestorebuilder.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_method_ssohandler_finish(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_ssohandler_url(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_stickyeventslistener_on_update(
    ): Int
    
    /**
     * The v2 at the end of the synclistenerv2 type segment is part of the symbol, like the _v2
     * suffixes on the client sync getters. It has no underscore here because type segments never
     * contain one.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_method_synclistenerv2_on_update(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_syncnotificationlistener_on_notification(
    ): Int
    
    /**
     * syncservice and then syncservicebuilder follow. The builder's with_ getters sort together
     * after finish.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_method_syncservice_expire_sessions(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_syncservice_room_list_service(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_syncservice_start(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_syncservice_state(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_syncservice_stop(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_syncservicebuilder_finish(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_syncservicebuilder_with_offline_mode(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_syncservicebuilder_with_parent_span(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_syncservicebuilder_with_room_list_connection_id(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_syncservicebuilder_with_room_list_timeline_limit(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_syncservicebuilder_with_share_pos(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_syncservicestateobserver_on_update(
    ): Int
    
    /**
     * taskhandle has two getters, cancel and is_finished. Each returns its own Int through its own
     * binding.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_method_taskhandle_cancel(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_taskhandle_is_finished(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_threadlistentrieslistener_on_update(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_threadlistpaginationstatelistener_on_update(
    ): Int
    
    /**
     * The threadlistservice getters sit between its two listener types and threadsummary,
     * following plain character order of the type segments.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_method_threadlistservice_items(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_threadlistservice_paginate(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_threadlistservice_pagination_state(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_threadlistservice_reset(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_threadlistservice_subscribe_to_items_updates(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_threadlistservice_subscribe_to_pagination_state_updates(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_threadsummary_latest_event(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_threadsummary_num_replies(
    ): Int
    
    /**
     * The timeline type's getters start here. This is a separate set from room_timeline and
     * room_timeline_with_configuration above, because the leading type segment differs.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_method_timeline_abort_send(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_timeline_add_listener(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_timeline_create_message_content(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_timeline_create_poll(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_timeline_edit(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_timeline_edit_revisions(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_timeline_edit_with_attachment(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_timeline_end_poll(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_timeline_fetch_details_for_event(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_timeline_fetch_members(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_timeline_get_event_timeline_item_by_event_id(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_timeline_latest_event_id(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_timeline_load_reply_details(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_timeline_mark_as_read(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_timeline_paginate_backwards(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_timeline_paginate_forwards(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_timeline_pin_event(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_timeline_redact_event(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_timeline_retry_decryption(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_timeline_retry_send(
    ): Int
    
    /**
     * send and its many variants, send_attachment through send_with_extra_content, sort by their
     * second word. Each getter is an independent binding, with the same zero-argument Int shape as
     * all the others.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_method_timeline_send(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_timeline_send_attachment(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_timeline_send_audio(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_timeline_send_file(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_timeline_send_gallery(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_timeline_send_image(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_timeline_send_location(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_timeline_send_poll_response(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_timeline_send_read_receipt(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_timeline_send_reply(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_timeline_send_video(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_timeline_send_voice_message(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_timeline_send_with_extra_content(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_timeline_subscribe_to_back_pagination_status(
    ): Int
    
    /**
     * toggle_reaction is a prefix of toggle_reaction_with_extra_content and sorts first. The two
     * resolve separately.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_method_timeline_toggle_reaction(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_timeline_toggle_reaction_with_extra_content(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_timeline_unpin_event(
    ): Int
    
    /**
     * timelineevent sorts before timelineitem because e comes before i, and timelinelistener
     * follows both. Member names such as event_id recur under other types but give different
     * symbols here.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_method_timelineevent_content(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_timelineevent_event_id(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_timelineevent_sender_id(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_timelineevent_thread_root_event_id(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_timelineevent_timestamp(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_timelineitem_as_event(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_timelineitem_as_virtual(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_timelineitem_fmt_debug(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_timelineitem_unique_id(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_timelinelistener_on_update(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_todevicemessagelistener_on_message(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_typingnotificationslistener_call(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_unabletodecryptdelegate_on_utd(
    ): Int
    
    /**
     * unreadnotificationscount has three getters; has_notifications, highlight_count and
     * notification_count are in plain alphabetical order.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_method_unreadnotificationscount_has_notifications(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_unreadnotificationscount_highlight_count(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_unreadnotificationscount_notification_count(
    ): Int
    
    /**
     * The useridentity getters run from has_verification_violation to withdraw_verification. Each
     * binds one symbol, looked up by its full name at registration.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_method_useridentity_has_verification_violation(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_useridentity_is_verified(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_useridentity_master_key(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_useridentity_pin(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_useridentity_was_previously_verified(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_useridentity_withdraw_verification(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_verificationstatelistener_on_update(
    ): Int
    
    /**
     * The widget entries close the object. widgetcapabilitiesprovider sorts before widgetdriver
     * and widgetdriverhandle, and the driver handle's recv and send getters are the last two.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_method_widgetcapabilitiesprovider_acquire_capabilities(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_widgetdriver_run(
    ): Int
    
    external fun uniffi_matrix_sdk_ffi_checksum_method_widgetdriverhandle_recv(
    ): Int
    
    /**
     * This is the final getter. A new entry added after it, or anywhere else, must name a symbol
     * the library exports; otherwise registration fails during the initializer and the whole
     * object becomes unusable.
     */
    external fun uniffi_matrix_sdk_ffi_checksum_method_widgetdriverhandle_send(
    ): Int
    
}
